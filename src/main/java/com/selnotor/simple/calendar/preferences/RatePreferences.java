/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnotor.simple.calendar.preferences;

public class RatePreferences {
}
