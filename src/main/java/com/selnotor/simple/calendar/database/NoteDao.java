package com.selnotor.simple.calendar.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import java.util.ArrayList;
import java.util.Date;

@Dao
public interface NoteDao {
    /**
     * The LiveData queries re-run whenever the notes table changes.
     */
    LiveData getAll();

    ArrayList getNotesList();

    NoteEntity getNoteById(int id);

    LiveData getNotesBetween(Date startDate, Date endDate);

    long insert(NoteEntity note);

    /**
     * Returns the number of rows changed; 0 when nothing matched.
     */
    int update(NoteEntity note);

    void delete(NoteEntity note);

    LiveData searchNotes(String query);

    int getCount();
}
