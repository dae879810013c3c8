/*
 * Starts a new builder holding first and then second, for further appends; a null first throws,
 * while a null second appends "null".
 */
package com.selnotor.simple.calendar.utils;

public final class StringBuilderHelper {
    public static StringBuilder newBuilder(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }
}
