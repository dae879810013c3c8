package com.selnotor.simple.calendar.models;

import com.selnotor.simple.calendar.database.NoteEntity;

import java.util.Comparator;

//comparator class that compares two NoteEntity objects based on their putDate attribute and sorts them in ascending order.
class AscendingPutDateComparator implements Comparator<NoteEntity> {
    /**
     * A null putDate on either side throws NullPointerException. Filter out null dates before
     * sorting.
     */
    @Override
    public int compare(NoteEntity o1, NoteEntity o2) {
        //to ensure that NoteEntity objects are sorted in ascending order.
        // Compare the putDate of the first and second NoteEntity objects
        // The result is positive if o1's putDate is after o2's putDate,
        // negative if o1's putDate is before o2's putDate, and 0 if they are equal.
        return o1.putDate.compareTo(o2.putDate);
    }
}
