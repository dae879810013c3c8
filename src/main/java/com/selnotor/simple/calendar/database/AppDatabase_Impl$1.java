package com.selnotor.simple.calendar.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

class AppDatabase_Impl$1 extends RoomOpenHelper.Delegate {
  public final AppDatabase_Impl impl;

  public AppDatabase_Impl$1(AppDatabase_Impl impl) {
    // Schema version reported by this delegate; it must equal AppDatabase's, which the
    // migrations reach.
    super(3);
    this.impl = impl;
  }

  @Override
  public void createAllTables(SupportSQLiteDatabase _db) {
    // This column set must match onValidateSchema exactly, or validation fails on a fresh
    // database.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`checked` INTEGER NOT NULL, `colorId` INTEGER NOT NULL, `content` TEXT, `createDate` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedDate` INTEGER, `putDate` INTEGER)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row 42 stores the identity hash. It must match the first hash passed in createOpenHelper.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77350f39375a7eeb13a5dc41c9ba84b6')");
  }

  @Override
  public void dropAllTables(SupportSQLiteDatabase _db) {
    // Destructive path: drop the table, then notify every callback.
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
    // The database is set before the invalidation tracker and the callbacks, so both see an open
    // handle.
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
    // Removes FTS sync triggers before migrating; this schema defines no FTS tables.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
    HashMap _columnsNotes = new HashMap(7);
    // Column args: name, type, notNull, primary-key position (1 only for id), default value,
    // created-from.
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
    TableInfo _existingNotes = TableInfo.read(_db, "notes");
    // Any difference in columns, types or nullability fails the open, with expected and found
    // tables in the message.
    if (!_infoNotes.equals(_existingNotes)) {
      return new RoomOpenHelper.ValidationResult(false, "notes(com.selnotor.simple.calendar.database.NoteEntity).\n Expected:\n" + _infoNotes + "\n Found:\n" + _existingNotes);
    } else {
      return new RoomOpenHelper.ValidationResult(true, null);
    }
  }

  @Override
  public void onPostMigrate(SupportSQLiteDatabase _db) {
  }
}
