/*
 * Concatenates first, separator and second; a null part appears as "null".
 */
package com.selnotor.simple.calendar.utils;

public final class TextJoiner {
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
