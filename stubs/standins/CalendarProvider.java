// Stand-in for Android's calendar provider (the device's, not the app's; none runs here): Events
// and Reminders of the com.android.calendar authority, kept in an in-memory SQLite database.
// Register it with Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
package standins;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Deleting an event deletes its reminders too.
 */
public class CalendarProvider extends ContentProvider {
    private static final int EVENTS = 1;
    private static final int EVENT_ID = 2;
    private static final int REMINDERS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "reminders", REMINDERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory as long as this provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, eventLocation TEXT,"
                        + " eventTimezone TEXT, rrule TEXT)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case EVENTS:
                return db.query("events", projection, selection, selectionArgs, null, null, sortOrder);
            case REMINDERS:
                return db.query("reminders", projection, selection, selectionArgs, null, null, sortOrder);
            // A single-event URI such as events/5 ends up here and throws, though Android's
            // calendar provider answers such a query.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // No column is required here, while Android's provider rejects an event that lacks
        // dtstart, eventTimezone or calendar_id.
        long id = helper.getWritableDatabase().insert(table, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == EVENT_ID)
            return helper.getWritableDatabase().update("events", values, "_id = ?", new String[]{uri.getLastPathSegment()});
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // This stub removes the rows at once, while Android's provider, when called without
        // sync-adapter parameters, only marks the event deleted.
        if (MATCHER.match(uri) == EVENT_ID) {
            String[] id = new String[]{uri.getLastPathSegment()};
            db.delete("reminders", "event_id = ?", id);
            return db.delete("events", "_id = ?", id);
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, while Android's provider returns the MIME type of events
        // and reminders.
        return null;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case EVENTS:
                return "events";
            case REMINDERS:
                return "reminders";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
