package com.selnotor.simple.calendar.models;

import com.selnotor.simple.calendar.database.NoteEntity;

import java.util.Comparator;

//comparator class that compares two NoteEntity objects based on their putDate attribute and sorts them in descending order.
class DescendingPutDateComparator implements Comparator<NoteEntity> {
    /**
     * Arguments are reversed compared with the ascending comparator, so later dates come first.
     * The same non-null putDate precondition applies.
     */
    @Override
    public int compare(NoteEntity o1, NoteEntity o2) {
        //to ensure that NoteEntity objects are sorted in descending order.
        // Compare the putDate of the second and first NoteEntity objects
        // The result is positive if o2's putDate is after o1's putDate,
        // negative if o2's putDate is before o1's putDate, and 0 if they are equal.
        return o2.putDate.compareTo(o1.putDate);
    }
}
