package com.selnotor.simple.calendar.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile NoteDao_Impl noteDaoImpl;

    @Override
    public final NoteDao noteDao() {
        NoteDao_Impl dao;
        // volatile lets the fast path skip locking; creation happens once under this object's
        // lock.
        if(this.noteDaoImpl != null) {
            return this.noteDaoImpl;
        } else {
            synchronized(this) {
                if(this.noteDaoImpl == null) {
                    this.noteDaoImpl = new NoteDao_Impl(this);
                }

                dao = this.noteDaoImpl;
            }

            return dao;
        }
    }

    @Override
    public final void clearAllTables() {
        // Room throws here if called on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint runs first so VACUUM can reclaim the space. SQLite refuses VACUUM
            // inside a transaction, so it is skipped if one is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if(!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // Only notes is tracked; queries observing it re-run after any change to that table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"notes"});
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash must equal the one createAllTables writes to room_master_table, or
        // opening fails.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new AppDatabase_Impl$1(this), "77350f39375a7eeb13a5dc41c9ba84b6", "d0d78e56fa2e3116ab685a1fee838463");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.Companion.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap _typeConvertersMap = new HashMap();
        // NoteDao needs no extra type converters.
        _typeConvertersMap.put(NoteDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * These static accessors give the delegate the protected mCallbacks and mDatabase. All three
     * callback getters return the same list.
     */
    public static List getCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCreateCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(AppDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List getOpenCallbacks(AppDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void internalInitInvalidationTracker(AppDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.internalInitInvalidationTracker(database);
    }
}
