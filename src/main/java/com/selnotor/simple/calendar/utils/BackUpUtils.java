/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnotor.simple.calendar.utils;

public class BackUpUtils {
}
