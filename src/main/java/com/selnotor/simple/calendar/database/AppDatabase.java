/*
 * Opens the app's single Room database of notes and upgrades older files in place through two
 * migrations, from version 1 to 2 and from 2 to 3.
 */
package com.selnotor.simple.calendar.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// Version 3: the notes table with colorId, modifiedDate and checked, which the migrations add.
@Database(entities = {NoteEntity.class}, version = 3, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // Double-checked locking: volatile makes a finished instance visible to other threads, and the
    // lock ensures that only one builder runs.
    public static volatile AppDatabase instance;
    public static final Object lock = new Object();
    public abstract NoteDao noteDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The application context is used so the database does not hold on to whatever
                    // Activity or Service was passed in.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "AppDatabase.db")
                            .addMigrations(migration1To2, migration2To3).build();
                }
            }
        }
        return instance;
    }

    public static final Migration migration1To2 = new Migration(1,2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A NOT NULL column needs a default for the rows already present, so every old note
            // gets colorId 2.
            database.execSQL("ALTER TABLE notes "
                    + " ADD COLUMN colorId INTEGER NOT NULL DEFAULT 2");
        }
    };
    public static final Migration migration2To3 = new Migration(2,3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // modifiedDate is nullable, so existing notes get NULL there, while checked starts at
            // 0 for them.
            database.execSQL("ALTER TABLE notes "
                    + " ADD COLUMN modifiedDate INTEGER");
            database.execSQL("ALTER TABLE notes "
                    + " ADD COLUMN checked INTEGER NOT NULL DEFAULT 0");
        }
    };
}
