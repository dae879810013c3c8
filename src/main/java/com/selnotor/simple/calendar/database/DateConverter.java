/*
 * Room type converters for the Date fields of NoteEntity, which NoteDao_Impl also uses when
 * binding and reading.
 */
package com.selnotor.simple.calendar.database;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Dates are stored as epoch milliseconds. null stays null both ways.
 */
public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        // Example: 1500 becomes a Date 1.5 s after the epoch, and that Date converts back to 1500.
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
