package com.selnotor.simple.calendar.utils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.selnotor.simple.calendar.activities.EditorActivity;
import com.selnotor.simple.calendar.database.NoteEntity;

public class NavigationUtils {
    /**
     * Opens an existing note. put_date_key holds a Date here but a String in startNewNoteEditor,
     * so the same key carries different types depending on the path.
     */
    public static Intent createEditorIntent(Context context, NoteEntity note) {

        // intent to opening the Editor Activity and pass it the note details.
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("new_note_key", false);// an existing note, not a new one.
        intent.putExtra("note_id_key", note.id);// ID to retrieve the note again.
        // Carries whatever putDate the passed note holds, including null.
        intent.putExtra("put_date_key", note.putDate);

        return intent;
    }

    /**
     * new_note_key true tells the editor to create a note; the date arrives as a String.
     */
    public static void startNewNoteEditor(FragmentActivity activity, String dateString) {
        // Create an intent to navigate to the EditorActivity.
        Intent intent = new Intent(activity, EditorActivity.class);

        // Add an extra value to indicate that we want a new event.
        intent.putExtra("new_note_key", true);

        // Add another extra value representing the date string to be put in the new event.
        intent.putExtra("put_date_key", dateString);

        // Start the intent to navigate to the EditorActivity.
        activity.startActivity(intent);
    }

}
