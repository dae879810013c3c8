/*
 * Implements NoteDao on a RoomDatabase. Writes go through prebuilt adapters or a shared statement,
 * each in its own transaction; reads bind their arguments into a pooled RoomSQLiteQuery and map
 * rows with __readNotes. One-shot reads go through __queryNotes, which releases the query at once.
 * LiveData reads go through __observeNotes, which reruns the query whenever notes changes.
 * __bindNote fixes the parameter order for both insert and update, so their SQL column lists and
 * that method must change together.
 */
package com.selnotor.simple.calendar.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hand-written in the form Room 2.6 generates, since no annotation processor runs. Dates go
 * through DateConverter, so they are stored as epoch milliseconds. Every list comes back in the
 * same order: by putDate (notes without one first), then createDate, then id.
 */
public final class NoteDao_Impl implements NoteDao {
    /**
     * Every statement, query and transaction below goes through this database.
     */
    public final RoomDatabase __db;
    /**
     * Compiled once and reused for every insert; bind fills its parameters from __bindNote.
     */
    public final EntityInsertionAdapter<NoteEntity> __insertionAdapterOfNoteEntity;
    /**
     * Delete and update both match rows by id alone.
     */
    public final EntityDeletionOrUpdateAdapter<NoteEntity> __deletionAdapterOfNoteEntity;
    public final EntityDeletionOrUpdateAdapter<NoteEntity> __updateAdapterOfNoteEntity;
    /**
     * The unconditional DELETE, borrowed with acquire and returned with release around each use.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public NoteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNoteEntity = new EntityInsertionAdapter<NoteEntity>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so SQLite assigns a new one. A note restored with an
                // id already in the table replaces that row.
                return "INSERT OR REPLACE INTO `notes` (`checked`,`colorId`,`content`,`createDate`,`id`,`modifiedDate`,`putDate`) VALUES (?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteEntity entity) {
                __bindNote(statement, entity);
            }
        };
        this.__deletionAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `notes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteEntity entity) {
                // Only the id is bound: the other fields of the note are ignored, and an id not in
                // the table deletes nothing.
                statement.bindLong(1, entity.id);
            }
        };
        this.__updateAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
            @Override
            public String createQuery() {
                // The id is set to itself, since parameters 5 and 8 carry the same entity.id. OR
                // ABORT makes a constraint violation throw and undo this statement.
                return "UPDATE OR ABORT `notes` SET `checked` = ?,`colorId` = ?,`content` = ?,`createDate` = ?,`id` = ?,`modifiedDate` = ?,`putDate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteEntity entity) {
                __bindNote(statement, entity);
                // This is the WHERE id; an id with no row updates nothing.
                statement.bindLong(8, entity.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM notes";
            }
        };
    }

    /**
     * Binds the seven columns in table order to parameters 1..7.
     */
    public static void __bindNote(SupportSQLiteStatement statement, NoteEntity entity) {
        // true binds 1 and false binds 0; reading treats any non-zero value as true.
        statement.bindLong(1, entity.checked ? 1 : 0);
        statement.bindLong(2, entity.colorId);
        // A null content is stored as SQL NULL.
        if (entity.content == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.content);
        }
        __bindDate(statement, 4, entity.createDate);
        // The id goes to parameter 5 in both insert and update; only the insert's SQL wraps it in
        // nullif.
        statement.bindLong(5, entity.id);
        __bindDate(statement, 6, entity.modifiedDate);
        __bindDate(statement, 7, entity.putDate);
    }

    /**
     * Serves both the adapters' statements and the queries' parameters.
     */
    public static void __bindDate(SupportSQLiteProgram statement, int index, Date date) {
        // Example: a Date 1.5 s after the epoch binds 1500, and a null Date binds SQL NULL.
        Long _tmp = DateConverter.toTimestamp(date);
        if (_tmp == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, _tmp);
        }
    }

    public static Date __readDate(Cursor cursor, int index) {
        // getLong returns a primitive and cannot report NULL, so isNull decides first; otherwise a
        // missing date would turn into a Date.
        return DateConverter.toDate(cursor.isNull(index) ? null : cursor.getLong(index));
    }

    /**
     * Reads every remaining row of a SELECT * over notes. The cursor is left open for the caller
     * to close.
     */
    public static ArrayList<NoteEntity> __readNotes(Cursor _cursor) {
        // Columns are found by name once, so the column order of SELECT * does not matter; a
        // missing column throws.
        final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
        final int _cursorIndexOfColorId = CursorUtil.getColumnIndexOrThrow(_cursor, "colorId");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
        final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
        final int _cursorIndexOfPutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "putDate");
        // Sized to the row count up front.
        final ArrayList<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final NoteEntity _item = new NoteEntity();
            _item.checked = _cursor.getInt(_cursorIndexOfChecked) != 0;
            _item.colorId = _cursor.getInt(_cursorIndexOfColorId);
            _item.content = _cursor.isNull(_cursorIndexOfContent) ? null : _cursor.getString(_cursorIndexOfContent);
            _item.createDate = __readDate(_cursor, _cursorIndexOfCreateDate);
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.modifiedDate = __readDate(_cursor, _cursorIndexOfModifiedDate);
            _item.putDate = __readDate(_cursor, _cursorIndexOfPutDate);
            _result.add(_item);
        }
        return _result;
    }

    /**
     * Runs the query now, on the calling thread, and releases it.
     */
    public final ArrayList<NoteEntity> __queryNotes(RoomSQLiteQuery _statement) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return __readNotes(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The query runs off the main thread whenever the LiveData is active and again after each
     * change to notes. The statement is released only when the callable is collected.
     */
    public final LiveData<List<NoteEntity>> __observeNotes(final RoomSQLiteQuery _statement) {
        // The false flag means each rerun is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"notes"}, false, new Callable<List<NoteEntity>>() {
            @Override
            public List<NoteEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return __readNotes(_cursor);
                } finally {
                    // Only the cursor is closed here; the bound statement is kept because every
                    // rerun uses it again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public final LiveData<List<NoteEntity>> getAll() {
        // id is unique as the primary key and breaks the remaining ties, so two notes with equal
        // putDate and createDate still come back in a fixed order.
        final String _sql = "SELECT * FROM notes ORDER BY putDate ASC, createDate ASC, id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __observeNotes(_statement);
    }

    @Override
    public final ArrayList<NoteEntity> getNotesList() {
        final String _sql = "SELECT * FROM notes ORDER BY putDate ASC, createDate ASC, id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __queryNotes(_statement);
    }

    @Override
    public final NoteEntity getNoteById(int id) {
        final String _sql = "SELECT * FROM notes WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        // null when no row has this id.
        final ArrayList<NoteEntity> _result = __queryNotes(_statement);
        // id is the primary key, so there is at most one row.
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public final LiveData<List<NoteEntity>> getNotesBetween(Date startDate, Date endDate) {
        // Both bounds are inclusive. Notes without a putDate never match.
        final String _sql = "SELECT * FROM notes WHERE putDate BETWEEN ? AND ? ORDER BY putDate ASC, createDate ASC, id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null bound binds NULL, and BETWEEN with NULL is never true, so the list stays empty.
        __bindDate(_statement, 1, startDate);
        __bindDate(_statement, 2, endDate);
        return __observeNotes(_statement);
    }

    @Override
    public final long insert(NoteEntity note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // For a new note (id 0), this is the id SQLite assigned; for a replaced row, it is
            // that row's id. This method leaves note.id as it was.
            final long _result = __insertionAdapterOfNoteEntity.insertAndReturnId(note);
            // Marking success before endTransaction commits the change; an exception skips this
            // step, and endTransaction then rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final int update(NoteEntity note) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when the id exists, 0 otherwise.
            _total += __updateAdapterOfNoteEntity.handle(note);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void delete(NoteEntity note) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The row count is dropped, so deleting a note that is not stored passes silently.
            __deletionAdapterOfNoteEntity.handle(note);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final LiveData<List<NoteEntity>> searchNotes(String query) {
        // The caller supplies the wildcards, e.g. "%text%". SQLite's LIKE ignores case for ASCII
        // letters only.
        final String _sql = "SELECT * FROM notes WHERE content LIKE ? ORDER BY putDate ASC, createDate ASC, id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null query binds NULL, and content LIKE NULL is never true, so nothing matches.
        if (query == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, query);
        }
        return __observeNotes(_statement);
    }

    @Override
    public final int getCount() {
        final String _sql = "SELECT COUNT(*) FROM notes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // COUNT(*) always yields one row, 0 for an empty table; the 0 fallback covers a cursor
            // with no rows.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the outer finally, so the shared
        // statement is returned for reuse even if the delete or commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                // Every row goes, since there is no WHERE; the number removed is discarded.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
