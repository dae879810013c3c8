package com.selnotor.simple.calendar.models;

import com.selnotor.simple.calendar.database.NoteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

//This class has one method it filters a list of notes by their status (UPCOMING, NO ALERT, or PAST) and groups them into separate lists based on their status.
public class LoadEventsUseCase {


    /**
     * Keys are inserted as UPCOMING, NO ALERT, PAST, so the map iterates in that order. Empty
     * groups get no key, so a null or empty list gives an empty map and callers cannot assume a
     * key exists.
     */
    public static LinkedHashMap groupEventsByStatus(ArrayList<NoteEntity> notes) {

        // Create a LinkedHashMap to store lists of notes grouped by their status
        LinkedHashMap linkedHashMap = new LinkedHashMap();

        // Check if the input list is not null
        if (notes != null) {
            // Filter and sort notes with status "UPCOMING"
            ArrayList<NoteEntity> upcomingNotes = filterEventsByStatus("UPCOMING", notes);
            // If there are upcoming notes, add them to the LinkedHashMap
            if (upcomingNotes.size() > 0)
                linkedHashMap.put("UPCOMING", upcomingNotes);

            // Filter and sort notes with status "NO ALERT"
            ArrayList<NoteEntity> noNotifications = filterEventsByStatus("NO ALERT", notes);
            // If there are notes with no alerts, add them to the LinkedHashMap
            if (noNotifications.size() > 0)
                linkedHashMap.put("NO ALERT", noNotifications);

            // Filter and sort notes with status "PAST"
            ArrayList<NoteEntity> pastEvents = filterEventsByStatus("PAST", notes);
            // If there are past notes, add them to the LinkedHashMap
            if (pastEvents.size() > 0)
                linkedHashMap.put("PAST", pastEvents);
        }

        // Return the LinkedHashMap containing grouped lists of notes by their status
        return linkedHashMap;
    }



   //filterEventsByStatus filters a list of notes based on their status and sorts them if necessary
    public static ArrayList<NoteEntity> filterEventsByStatus(String status, ArrayList<NoteEntity> notes) {

        // Create a new ArrayList to store filtered notes
        ArrayList<NoteEntity> result = new ArrayList<>();

        // Iterate through the input list of notes
        for (NoteEntity note : notes) {
            // Get the put date of the current note
            Date putDate = note.putDate;
            // If the put date is null, handle it based on the specified status
            if (putDate == null) {
                // A note without a put date goes only into NO ALERT. Skipping it here also keeps
                // null dates away from the comparators below.
                if (status.equalsIgnoreCase("NO ALERT"))
                    result.add(note);
                continue;
            }
            // Check if the current note's put date matches the specified status
            if (status.equalsIgnoreCase("UPCOMING")) {
                // The clock is read for each note, so the UPCOMING and PAST calls each compare
                // against their own moment of now.
                if (putDate.getTime() > System.currentTimeMillis())
                    result.add(note);
            } else if (status.equalsIgnoreCase("PAST")) {
                // Both checks are strict, so a note whose time equals the current millisecond
                // falls into neither group. A note with a date never appears under NO ALERT.
                if (putDate.getTime() < System.currentTimeMillis())
                    result.add(note);
            }
        }

        // If the filtered result list contains more than one note and the status is "UPCOMING",
        // sort the list in ascending order by put date
        if (result.size() > 1 && status.equalsIgnoreCase("UPCOMING")) {
            // Soonest first; only non-null dates reach this point.
            Collections.sort(result, new AscendingPutDateComparator());
        }
        // If the filtered result list contains more than one note and the status is "PAST",
        // sort the list in descending order by put date
        else if (result.size() > 1 && status.equalsIgnoreCase("PAST")) {
            // Most recent first.
            Collections.sort(result, new DescendingPutDateComparator());
        }

        // Return the filtered and sorted list of notes based on the specified status
        return result;
    }

}
