/*
 * Declares the note operations: LiveData queries that Room refreshes when notes changes, plain
 * blocking reads and counts, and writes that return a new row id or an updated-row count.
 */
package com.selnotor.simple.calendar.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Dao
public interface NoteDao {
    LiveData<List<NoteEntity>> getAll();

    ArrayList getNotesList();

    NoteEntity getNoteById(int id);

    LiveData<List<NoteEntity>> getNotesBetween(Date startDate, Date endDate);

    long insert(NoteEntity note);

    int update(NoteEntity note);

    void delete(NoteEntity note);

    LiveData<List<NoteEntity>> searchNotes(String query);

    int getCount();

    void deleteAll();
}
