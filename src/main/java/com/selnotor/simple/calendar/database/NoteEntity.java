/*
 * A note as one row of the notes table. NoteDao_Impl binds and reads these fields by column name,
 * and the Dates are stored through DateConverter.
 */
package com.selnotor.simple.calendar.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the notes table. The columns match AppDatabase_Impl.SchemaDelegate exactly.
 * Serializable, because BackupActivity writes and reads whole lists of notes.
 */
@Entity(tableName = "notes")
public class NoteEntity implements Serializable {
    // Strike-through state, stored as 0 or 1.
    public boolean checked;
    public int colorId;
    /**
     * May be null; it is then stored as SQL NULL, which no content search matches.
     */
    public String content;
    public Date createDate;
    // 0 on a new note; insert then lets SQLite choose the id.
    @PrimaryKey(autoGenerate = true)
    public int id;
    public Date modifiedDate;
    // The reminder time; null when the note has none.
    public Date putDate;
}
