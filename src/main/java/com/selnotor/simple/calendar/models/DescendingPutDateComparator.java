package com.selnotor.simple.calendar.models;

import com.selnotor.simple.calendar.database.NoteEntity;

import java.util.Comparator;

//comparator class that compares two NoteEntity objects based on their putDate attribute and sorts them in descending order.
class DescendingPutDateComparator implements Comparator {
    /**
     * Arguments are reversed compared with the ascending comparator, so later dates come first.
     * The same cast and non-null putDate preconditions apply.
     */
    @Override
    public int compare(Object o1, Object o2) {
        //to ensure that NoteEntity objects are sorted in descending order.
        // Compare the putDate of the second and first NoteEntity objects
        // The result is positive if o2's putDate is after o1's putDate,
        // negative if o2's putDate is before o1's putDate, and 0 if they are equal.
        return (((NoteEntity) o2).putDate).compareTo(((NoteEntity) o1).putDate);
    }
}
