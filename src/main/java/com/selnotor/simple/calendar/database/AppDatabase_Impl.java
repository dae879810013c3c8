/*
 * Implements AppDatabase for Room: it creates the notes table, checks an opened file's schema
 * against the expected one, and hands out a single NoteDao_Impl. createOpenHelper wires
 * SchemaDelegate into the SQLite open helper, and the delegate's callbacks fire as the file is
 * created, migrated or opened. onOpen stores the database handle and starts the invalidation
 * tracker, which watches the notes table so observers can be told of changes. The static helpers
 * give the delegate access to the database's callback list and fields.
 */
package com.selnotor.simple.calendar.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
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
    /**
     * Created lazily by noteDao, and volatile so that the unsynchronized fast-path read sees a
     * fully built object.
     */
    public volatile NoteDao_Impl noteDaoImpl;

    @Override
    public final NoteDao noteDao() {
        NoteDao_Impl dao;
        if(this.noteDaoImpl != null) {
            return this.noteDaoImpl;
        } else {
            // Locking on the database means two threads that both saw null still end up with the
            // same DAO.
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
        // Fails on the main thread unless main-thread queries were allowed, because the delete,
        // checkpoint and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, after the transaction ends: the full WAL checkpoint writes the
            // deleted pages back to the main file so VACUUM can shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller already
            // holds one.
            if(!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // Only notes is tracked, since there are no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"notes"});
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the first hash with the one stored in room_master_table, which
        // createAllTables writes, and accepts the second as an alternative for older files.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new SchemaDelegate(this), "77350f39375a7eeb13a5dc41c9ba84b6", "d0d78e56fa2e3116ab685a1fee838463");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.Companion.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // There are no auto-migrations, so upgrades rely on the manual migrations registered in
        // AppDatabase.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap _typeConvertersMap = new HashMap();
        // NoteDao needs no converters supplied from outside, hence the empty list.
        _typeConvertersMap.put(NoteDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * getCallbacks, getCreateCallbacks and getOpenCallbacks all return the same mCallbacks list,
     * so each registered callback receives create, open and destructive-migration events alike.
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

    static class SchemaDelegate extends RoomOpenHelper.Delegate {
        public final AppDatabase_Impl impl;

        public SchemaDelegate(AppDatabase_Impl impl) {
            // Schema version reported by this delegate; it must equal AppDatabase's, which the
            // migrations reach.
            super(3);
            this.impl = impl;
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase _db) {
            // The columns here, the columns built by AppDatabase's migrations and the columns
            // listed in onValidateSchema must agree, because validation compares them.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`checked` INTEGER NOT NULL, `colorId` INTEGER NOT NULL, `content` TEXT, `createDate` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedDate` INTEGER, `putDate` INTEGER)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 holds the identity hash, the same string passed to RoomOpenHelper, so later
            // opens recognise the file.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77350f39375a7eeb13a5dc41c9ba84b6')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase _db) {
            // Drops the notes data when Room falls back to destructive migration, then tells every
            // registered callback.
            _db.execSQL("DROP TABLE IF EXISTS `notes`");
            List callbacks = AppDatabase_Impl.getCallbacks(this.impl);
            if(callbacks != null) {
                for (RoomDatabase.Callback _item : (List<RoomDatabase.Callback>) callbacks) {
                    _item.onDestructiveMigration(_db);
                }
            }

        }

        @Override
        public void onCreate(SupportSQLiteDatabase _db) {
            List callbacks = AppDatabase_Impl.getCreateCallbacks(this.impl);
            if(callbacks != null) {
                for (RoomDatabase.Callback _item : (List<RoomDatabase.Callback>) callbacks) {
                    _item.onCreate(_db);
                }
            }

        }

        @Override
        public void onOpen(SupportSQLiteDatabase _db) {
            // The handle is stored before the tracker starts and before user callbacks run, so
            // anything they do against the database finds it set.
            AppDatabase_Impl.setDatabase(this.impl, _db);
            AppDatabase_Impl.internalInitInvalidationTracker(this.impl, _db);
            List callbacks = AppDatabase_Impl.getOpenCallbacks(this.impl);
            if(callbacks != null) {
                for (RoomDatabase.Callback _item : (List<RoomDatabase.Callback>) callbacks) {
                    _item.onOpen(_db);
                }
            }

        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase _db) {
            // Drops any FTS sync triggers Room may have added, before migrations alter tables.
            DBUtil.dropFtsSyncTriggers(_db);
        }

        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
            HashMap _columnsNotes = new HashMap(7);
            // Column arguments are the name, the SQL type, NOT NULL, the position in the primary
            // key (0 for none), the default value and the source of the definition; only id has
            // position 1.
            _columnsNotes.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
            _columnsNotes.put("colorId", new TableInfo.Column("colorId", "INTEGER", true, 0, null, 1));
            _columnsNotes.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
            _columnsNotes.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0, null, 1));
            _columnsNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsNotes.put("modifiedDate", new TableInfo.Column("modifiedDate", "INTEGER", false, 0, null, 1));
            _columnsNotes.put("putDate", new TableInfo.Column("putDate", "INTEGER", false, 0, null, 1));
            HashSet _foreignKeysNotes = new HashSet(0);
            HashSet _indicesNotes = new HashSet(0);
            TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
            // Reads the live table's columns, keys and indices from the file so they can be
            // compared with the expected definition.
            TableInfo _existingNotes = TableInfo.read(_db, "notes");
            if (!_infoNotes.equals(_existingNotes)) {
                // An invalid result makes Room refuse to open the file, and the message reports
                // both table definitions.
                return new RoomOpenHelper.ValidationResult(false, "notes(com.selnotor.simple.calendar.database.NoteEntity).\n Expected:\n" + _infoNotes + "\n Found:\n" + _existingNotes);
            } else {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase _db) {
        }
    }
}
