/*
 * Declares an empty public class with no fields or methods.
 */
package com.selnotor.simple.calendar.models;

public class LoadHolidaysUseCase {
}
