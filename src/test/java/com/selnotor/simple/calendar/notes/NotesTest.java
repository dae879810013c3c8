/*
 * Tests the notes features as a user reaches them: the notes page, the editor, search, reminder
 * alarms and their notifications, permissions, database upgrade and background threads. Each test
 * seeds rows through the repository, builds activities from the intents earlier screens recorded,
 * drives widgets, idles the main looper, and polls with waitFor for results that arrive later. It
 * reads the table back through offMain. resetStatics, offMain and waitFor are package-visible so
 * BackupTest shares them, and setUp and tearDown both reset the static database, repository and ad
 * state so each test starts empty.
 */
package com.selnotor.simple.calendar.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.activities.EditorActivity;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.activities.SearchActivity;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.database.AppDatabase;
import com.selnotor.simple.calendar.database.AppRepository;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.fragments.NoteFragment;
import com.selnotor.simple.calendar.receivers.AlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        resetStatics(app);
        // Holidays were just fetched, so MainActivity asks no server.
        app.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
                .putLong("LastDownloadedHolidayDate", System.currentTimeMillis()).commit();
        // With the notification permission granted and exact alarms allowed, a click on the date
        // field opens the date picker at once. The permission test takes both away again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // ViewModelProviders keeps the first test's Application; the repository is made here
        // so every view model uses this test's database.
        AppRepository.getInstance(app);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        resetStatics(app);
    }

    /** Shared with BackupTest: a fresh database, and no ad state left by another test. */
    static void resetStatics(Application app) {
        // The open database is closed before its file is deleted, and the singletons are nulled so
        // the next getInstance builds them on the current test's Application.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        app.deleteDatabase("AppDatabase.db");
        AppRepository.instance = null;
        InterstitialUtils.instance = null;
        // Back closes at once: no dialog ads, no loading dialog left from another test.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("com_selnotor_simple_calendar_Ads_dialog_Interstitial", false));
        // A loading dialog left by an earlier test would otherwise be reused.
        Util.loadingDialog = null;
    }

    // ---- jobs ----

    @Test
    public void createNoteFromNotesPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteFragment page = notesPage(main);
        // The floating button only records a start of the editor. The intent is taken from the
        // shadow and launched by hand.
        page.getView().findViewById(R.id.fab).performClick();
        EditorActivity editor = startEditor(shadowOf(main).getNextStartedActivity());

        ((TextView) editor.findViewById(R.id.contentView)).setText("Buy milk");
        clickMenu(editor, R.id.action_palette);
        // Button btn_color_5 is expected to store colorId 5, as asserted below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_color_5).performClick();
        Calendar when = tomorrowAt(10, 30);
        pickReminder(editor, when);
        pressBack(editor);
        // The picker opened on the day an hour from now.
        long sinceThatDay = System.currentTimeMillis() + 3_600_000 - pickerOpenedOn.getTimeInMillis();
        assertTrue(sinceThatDay >= 0 && sinceThatDay < 26 * 3_600_000);

        NoteEntity saved = single(allNotes());
        assertEquals("Buy milk", saved.content);
        assertEquals(5, saved.colorId);
        // The picked minute; the picker leaves the milliseconds as they were.
        assertEquals(when.getTimeInMillis() / 60_000, saved.putDate.getTime() / 60_000);
        assertFalse(saved.checked);
        // Each list entry is a header title or a note text, in the order shown.
        assertRows(page, "UPCOMING", "Buy milk");
    }

    @Test
    public void openChangeThenDeleteListedNote() {
        insert("Call Anna", tomorrowAt(9, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteFragment page = notesPage(main);
        assertRows(page, "UPCOMING", "Call Anna");

        // Position 0 is the UPCOMING header, so the note is at position 1.
        EditorActivity editor = openRow(page, 1);
        assertEquals("Call Anna", ((TextView) editor.findViewById(R.id.contentView)).getText().toString());
        ((TextView) editor.findViewById(R.id.contentView)).setText("Call Anna and Ben");
        clickMenu(editor, R.id.action_strike);
        // Strike sets the strike-through paint flag on the text, and the save stores it as
        // checked.
        assertTrue((((TextView) editor.findViewById(R.id.contentView)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        pressBack(editor);
        NoteEntity changed = single(allNotes());
        assertEquals("Call Anna and Ben", changed.content);
        assertTrue(changed.checked);
        assertRows(page, "UPCOMING", "Call Anna and Ben");

        // The reminder is rescheduled by the save; deleting cancels it and removes the row.
        assertEquals(1, alarms().getScheduledAlarms().size());
        editor = openRow(page, 1);
        clickMenu(editor, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals(0, alarms().getScheduledAlarms().size());
        // The row disappears only once the delete has reached the table, so this is polled.
        waitFor(() -> allNotes().isEmpty());
        assertRows(page);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensTheNote() {
        // The editor is opened directly with a new-note intent, without going through the notes
        // page.
        EditorActivity editor = startEditor(newNoteIntent());
        ((TextView) editor.findViewById(R.id.contentView)).setText("Dentist");
        Calendar when = tomorrowAt(8, 15);
        pickReminder(editor, when);
        pressBack(editor);
        int id = single(allNotes()).id;

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Compared to the minute, because the picker keeps the milliseconds of the time it opened
        // with.
        assertEquals(when.getTimeInMillis() / 60_000, alarm.getTriggerAtMs() / 60_000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // Sends the alarm's saved intent, as the alarm would when it fires. The idle lets the
        // receiver post its notification.
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Dentist", shadowOf(posted).getContentTitle());
        // Tapping the notification must open the editor on the same note, by id, not on a new
        // note.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        EditorActivity opened = startEditor(tap);
        assertEquals("Dentist", ((TextView) opened.findViewById(R.id.contentView)).getText().toString());
        assertEquals(id, opened.note.id);
    }

    @Test
    public void searchListsHighlightsClearsAndOpens() {
        insert("Buy milk", null);
        insert("Walk the dog", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        notesPage(main).getView().findViewById(R.id.search_button).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();

        TextView input = search.findViewById(R.id.search_input);
        // The query is upper case, so a match must ignore case. The highlight span must cover
        // "milk" in "Buy milk", from index 4 up to 8.
        input.setText("MILK");
        RecyclerView list = search.findViewById(R.id.search_recyclerView);
        // The adapter may be set, and results delivered, only after later looper turns.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView title = rowView(list, 0).findViewById(R.id.title_note);
        assertEquals("Buy milk", title.getText().toString());
        Spanned shown = (Spanned) title.getText();
        TextAppearanceSpan span = shown.getSpans(0, shown.length(), TextAppearanceSpan.class)[0];
        assertEquals(4, shown.getSpanStart(span));
        assertEquals(8, shown.getSpanEnd(span));

        rowView(list, 0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        // The query travels to the editor as an extra.
        assertEquals("MILK", open.getStringExtra("search_text_key"));
        EditorActivity editor = startEditor(open);
        assertEquals("Buy milk", ((TextView) editor.findViewById(R.id.contentView)).getText().toString());

        search.findViewById(R.id.search_clear).performClick();
        // Clearing empties the field and the list and hides the clear button.
        assertEquals("", input.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_clear).getVisibility());
    }

    @Test
    public void editedNoteAlarmCarriesItsNewText() {
        EditorActivity editor = startEditor(newNoteIntent());
        ((TextView) editor.findViewById(R.id.contentView)).setText("Pay bill");
        pickReminder(editor, tomorrowAt(18, 0));
        pressBack(editor);
        editor = startEditor(openIntent(single(allNotes()).id));
        ((TextView) editor.findViewById(R.id.contentView)).setText("Pay electricity bill before Friday");
        pressBack(editor);
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        // The alarm was scheduled with the old text. Saving the edit must replace it with one that
        // carries the new text.
        assertEquals("Pay electricity bill before Friday", fired.getStringExtra("note_content_key"));
    }

    @Test
    public void reminderAddedToSavedNoteCarriesItsId() {
        // A note is stored first so that the target's id is not the first one, which lets the id
        // check tell the notes apart.
        insert("Other", null);
        int id = insert("Buy milk", null);
        EditorActivity editor = startEditor(openIntent(id));
        pickReminder(editor, tomorrowAt(9, 0));
        pressBack(editor);
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        // getIntExtra returns the default 0 when the extra is missing, and 0 never equals a stored
        // id.
        assertEquals(id, fired.getIntExtra("note_id_key", 0));
    }

    @Test
    public void searchListFollowsTheFieldAfterAnEdit() throws InterruptedException {
        insert("Buy milk", null);
        insert("Mint tea", null);
        insert("Mild salsa", null);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView input = search.findViewById(R.id.search_input);
        // Each letter is a separate change of the text. "m" and "mi" match all three notes, "mil"
        // matches "Buy milk" and "Mild salsa", and only "milk" leaves one row.
        for (String letter : new String[]{"m", "i", "l", "k"}) input.append(letter);
        RecyclerView list = search.findViewById(R.id.search_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Lets any search still pending from the earlier keystrokes finish before the observer
        // starts counting.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Every list the page shows from now on.
        List<Integer> shown = new ArrayList<>();
        // Records the row count every time the adapter reports a full change.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown.add(list.getAdapter().getItemCount());
            }
        });
        rowView(list, 0).performClick();
        EditorActivity editor = startEditor(shadowOf(search).getNextStartedActivity());
        ((TextView) editor.findViewById(R.id.contentView)).setText("Buy milk and eggs");
        pressBack(editor);
        // The edit must refresh the list at least once. The pause then gives any later refresh
        // time to arrive.
        waitFor(() -> !shown.isEmpty());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Every refresh must have shown exactly the one matching row, never an empty or longer
        // list on the way.
        assertEquals(Collections.nCopies(shown.size(), 1), shown);
        assertEquals("Buy milk and eggs", ((TextView) rowView(list, 0).findViewById(R.id.title_note)).getText().toString());
    }

    /** A database of the first version (no colour, change date or strike columns) is migrated, and its notes listed. */
    @Test
    public void firstVersionDatabaseIsMigrated() {
        SQLiteDatabase db = app.openOrCreateDatabase("AppDatabase.db", Context.MODE_PRIVATE, null);
        // Builds the first schema by hand: no colour, modified date or checked columns.
        db.execSQL("CREATE TABLE notes (`content` TEXT, `createDate` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `putDate` INTEGER)");
        db.execSQL("INSERT INTO notes (content, createDate) VALUES ('Old note', 1700000000000)");
        // Marks the file as schema version 1, so the app must upgrade it when MainActivity opens
        // the database.
        db.setVersion(1);
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null putDate places the note under NO ALERT. colorId 2 is the value the upgraded row
        // is expected to hold.
        assertRows(notesPage(main), "NO ALERT", "Old note");
        assertEquals(2, single(allNotes()).colorId);
    }

    /** The month and events pages' loads, and an edit saved from the editor once it is closed, leave no thread of theirs running. */
    @Test
    public void loadsAndSavesLeaveNoThreadBehind() {
        int id = insert("Tea", null);
        // Threads alive before the screens start, so only threads started later are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Moves to the next month and then to the events page so that both pages run their loads.
        main.findViewById(R.id.next).performClick();
        main.bottomNav.setSelectedItemId(R.id.menu_events);
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, openIntent(id)).setup();
        // The opened note loads later, and the edit must not be made before it is there.
        waitFor(() -> controller.get().note != null);
        ((TextView) controller.get().findViewById(R.id.contentView)).setText("Green tea");
        pressBack(controller.get());
        controller.pause().stop().destroy();
        // Executors' default thread factory names its threads "pool-N-thread-M". Any such thread
        // started since the snapshot must have ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    // ---- rules ----

    @Test
    public void groupsUpcomingNoAlertPastEachSorted() {
        insert("later", tomorrowAt(12, 0));
        insert("old", daysAgo(3));
        insert("plain", null);
        insert("sooner", tomorrowAt(7, 0));
        insert("recent", daysAgo(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // UPCOMING lists the soonest reminder first, PAST lists the most recent first, and notes
        // with no reminder sit between the two groups.
        assertRows(notesPage(main), "UPCOMING", "sooner", "later", "NO ALERT", "plain", "PAST", "recent", "old");
    }

    @Test
    public void backSavesOnlyChangedOrNonEmptyNotes() {
        // An empty new note is dropped.
        EditorActivity editor = startEditor(newNoteIntent());
        ((TextView) editor.findViewById(R.id.contentView)).setText("   ");
        pressBack(editor);
        assertTrue(allNotes().isEmpty());

        // An opened note left as it was is not written again.
        int id = insert("Keep", null);
        editor = startEditor(openIntent(id));
        // Cleared so that any toast found afterwards must come from this back press.
        ShadowToast.reset();
        pressBack(editor);
        assertNull(ShadowToast.getLatestToast());
        // No save took place, so modifiedDate is still the null that insert left.
        assertNull(single(allNotes()).modifiedDate);

        // Only a colour change still counts as a change.
        editor = startEditor(openIntent(id));
        clickMenu(editor, R.id.action_palette);
        // The next of eight colours, wrapping around: index 7 gives 0. The array maps each index
        // to its palette button.
        int other = (editor.colorIndex + 1) % 8;
        ShadowDialog.getLatestDialog().findViewById(new int[]{R.id.btn_color_0, R.id.btn_color_1, R.id.btn_color_2,
                R.id.btn_color_3, R.id.btn_color_4, R.id.btn_color_5, R.id.btn_color_6, R.id.btn_color_7}[other]).performClick();
        pressBack(editor);
        assertEquals(other, single(allNotes()).colorId);
        assertNotNull(single(allNotes()).modifiedDate);
    }

    @Test
    public void pastReminderIsStoredWithoutAlarm() {
        // A new note from a past day of the month view presets its reminder on that day.
        Intent intent = newNoteIntent().putExtra("put_date_key", "2020-03-04");
        EditorActivity editor = startEditor(intent);
        ((TextView) editor.findViewById(R.id.contentView)).setText("Past");
        pressBack(editor);
        NoteEntity saved = single(allNotes());
        assertNotNull(saved.putDate);
        Calendar stored = Calendar.getInstance();
        stored.setTime(saved.putDate);
        assertEquals(2020, stored.get(Calendar.YEAR));
        // A reminder that is already past is stored but schedules no alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The pickers reject a past time instead of setting it.
        editor = startEditor(openIntent(saved.id));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is refused: reminderCalendar stays null and the past-time toast is shown.
        pickReminder(editor, yesterday);
        assertNull(editor.reminderCalendar);
        assertEquals(app.getString(R.string.past_time_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reminderAsksNotificationThenExactAlarmPermissionFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        EditorActivity editor = startEditor(newNoteIntent());
        // With both permissions missing, a click on the date field first asks for notifications
        // and shows no picker yet.
        editor.findViewById(R.id.editor_date).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Passes a granted answer to the editor's callback by hand. The editor must then open the
        // exact-alarm settings screen for a result.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.getAction());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Exact alarms are now allowed, so returning from settings must open the date picker.
        shadowOf(editor).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    // ---- helpers ----

    private NoteFragment notesPage(MainActivity main) {
        main.bottomNav.setSelectedItemId(R.id.menu_quick);
        ShadowLooper.idleMainLooper();
        // Selecting the quick item creates the notes page under the tag "f3". The idle lets the
        // fragment transaction run first.
        NoteFragment page = (NoteFragment) main.getSupportFragmentManager().findFragmentByTag("f3");
        assertNotNull(page);
        return page;
    }

    private EditorActivity startEditor(Intent intent) {
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // An opened note loads later, so the helper waits until note is set. A new note has
        // nothing to load.
        if (!intent.getBooleanExtra("new_note_key", false)) waitFor(() -> editor.note != null);
        return editor;
    }

    private Intent newNoteIntent() {
        return new Intent(app, EditorActivity.class).putExtra("new_note_key", true);
    }

    private Intent openIntent(int id) {
        return new Intent(app, EditorActivity.class).putExtra("new_note_key", false).putExtra("note_id_key", id);
    }

    private EditorActivity openRow(NoteFragment page, int position) {
        rowView(page.recyclerView, position).performClick();
        return startEditor(shadowOf(page.getActivity()).getNextStartedActivity());
    }

    /**
     * Set by each pickReminder call and read by createNoteFromNotesPage.
     */
    private Calendar pickerOpenedOn;

    private void pickReminder(EditorActivity editor, Calendar when) {
        editor.findViewById(R.id.editor_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Records the date the picker showed before it is changed. DatePicker and
        // GregorianCalendar both count months from 0, so the month passes straight across.
        pickerOpenedOn = new GregorianCalendar(date.getDatePicker().getYear(), date.getDatePicker().getMonth(), date.getDatePicker().getDayOfMonth());
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time picker, which is only there after the looper runs.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickMenu(EditorActivity editor, int id) {
        // The toolbar menu is built on the main looper, so it is idled first.
        // performIdentifierAction returns false when no item has the id, and the assert catches
        // that.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = editor.findViewById(R.id.editor_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void pressBack(EditorActivity editor) {
        editor.getOnBackPressedDispatcher().onBackPressed();
        // The back callback may save and finish only after the looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }

    private static View rowView(RecyclerView list, int position) {
        waitFor(() -> {
            // Nothing lays out views under Robolectric, so the list is measured and laid out by
            // hand at 480 by 2000 pixels until the asked position has a holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the notes page shows these texts: each header title, then its rows' note text. */
    private static void assertRows(NoteFragment page, String... expected) {
        List<String> rows = new ArrayList<>();
        // Rows are rebuilt on every attempt. On timeout the last rows read are compared with
        // assertEquals, so the failure shows what the page actually listed.
        try {
            waitFor(() -> {
                rows.clear();
                RecyclerView list = page.recyclerView;
                // A hidden list, or one with no adapter yet, counts as no rows.
                int total = list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
                for (int i = 0; i < total; i++) {
                    View row = rowView(list, i);
                    TextView text = row.findViewById(R.id.titleHeader);
                    // Header rows have a titleHeader view, and note rows show their text in
                    // description.
                    rows.add((text != null ? text : (TextView) row.findViewById(R.id.description)).getText().toString());
                }
                return rows.equals(List.of(expected));
            });
        } catch (AssertionError e) {
            assertEquals(List.of(expected), rows);
        }
    }

    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so minute comparisons are exact. The date rolls over
        // month ends through add.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // The current time of day is kept, only the day moves.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private int insert(String content, Calendar putDate) {
        NoteEntity note = new NoteEntity();
        note.content = content;
        // Each new note is created one minute earlier per stored note: with two notes stored, the
        // third gets now minus three minutes, so creation times never tie.
        note.createDate = new java.util.Date(System.currentTimeMillis() - 60_000L * (allNotes().size() + 1));
        note.putDate = putDate == null ? null : putDate.getTime();
        note.colorId = 1;
        // saveNote returns the new id as a long, cast here to the int that the intents carry.
        return (int) AppRepository.getInstance(app).saveNote(note, 1);
    }

    private List<NoteEntity> allNotes() {
        return offMain(() -> AppDatabase.getInstance(app).noteDao().getNotesList());
    }

    private static NoteEntity single(List<NoteEntity> notes) {
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    /**
     * Runs the call on a new worker thread and blocks until it ends. Any failure, including one
     * thrown inside the call, comes back as an AssertionError so the test fails there.
     */
    static <T> T offMain(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls for up to ten seconds, running main-looper work before each check so that posted
     * results can land. It sleeps 20 ms between checks to give worker threads time.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
