/*
 * Drives the main screen, the events page, the day sheet and the event editor under Robolectric,
 * checking what each screen leaves in the Events and Reminders tables. Each test seeds rows with
 * insertEvent, starts MainActivity, waits for the pages to list those rows and then clicks through
 * rows and dialogs. Editors are built by hand from the intent MainActivity recorded, and their
 * results go back through returnResult. Lists appear only after posted work has run, so every wait
 * goes through waitFor, which polls a condition while running the main looper.
 */
package com.selnotor.simple.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.selnotor.simple.calendar.activities.EventsActivity;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.adapters.CalEventAdapter;
import com.selnotor.simple.calendar.adapters.RepeatsAdapter;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.dialogs.NoteDialog;
import com.selnotor.simple.calendar.fragments.EventsFragment;
import com.selnotor.simple.calendar.fragments.MonthFragment;
import com.selnotor.simple.calendar.models.HolidayModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standins.CalendarProvider;

/** Calendar events created, listed, edited and deleted through CalendarContract. */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registered anew before every test and before any activity queries the calendar
        // authority.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Both read and write are granted here; saveAsksForCalendarPermissionFirst withdraws write
        // again to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A static outlives each test's activities, so the interstitial instance is cleared to
        // keep one test's state out of the next.
        InterstitialUtils.instance = null;
        // Holidays count as just downloaded: nothing leaves this machine.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0).edit()
                .putLong("LastDownloadedHolidayDate", System.currentTimeMillis()).commit();
    }

    /** Job 1: the events page's add button opens the editor; saving writes one event and one reminder. */
    @Test
    public void addButtonCreatesEventWithRepeatAndReminder() throws Exception {
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main);
        // The events page's button starts the editor for a result, and openStarted builds the
        // editor from that recorded intent.
        page.requireView().findViewById(R.id.fab).performClick();
        EventsActivity editor = openStarted(main);

        // Saving with an empty title must only show the toast and write nothing.
        editor.saveButton.performClick();
        assertEquals(editor.getString(R.string.empty_title_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));

        editor.titleInput.setText("Dentist");
        editor.locationInput.setText("Main St");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        editor.startDateRow.performClick();
        // pickDateTime answers the date dialog first and then the time dialog that it opens.
        pickDateTime(day, 9, 30);
        // Repeat row 1 is Daily; row 0 is Do Not Repeat, as repeatAndReminderMappings lists them.
        pickRow(editor.repeatRow, R.id.repeatAlldayRecyclerView, 1);
        assertEquals("Daily", editor.repeatText.getText().toString());
        // Reminder row 7 is 1440 minutes, one day, in the minutes table of
        // repeatAndReminderMappings.
        pickRow(editor.reminderRow, R.id.repeatRecyclerView, 7);
        assertEquals("1 day before", editor.reminderText.getText().toString());
        editor.saveButton.performClick();

        // The expected start is the picked day at 9:30:00; its milliseconds are left as they were,
        // so the check below compares whole minutes.
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{"_id", "title", "eventLocation", "description", "dtstart", "dtend", "rrule"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(Arrays.asList("Dentist", "Main St", null, "FREQ=DAILY"),
                    Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(6)));
            // Dividing by 60000 compares whole minutes, so 9:30:00.421 and 9:30:00.000 count as
            // the same minute.
            assertEquals(day.getTimeInMillis() / 60000, c.getLong(4) / 60000);
            // The start and end calendars each keep the milliseconds of their own creation.
            assertEquals(3600000, c.getLong(5) - c.getLong(4), 999);
            // Exactly one reminder row, keyed by the new event's id, with 1440 minutes.
            assertEquals(Arrays.asList(c.getString(0) + "/1440"), reminders());
        }
        // The editor reports RESULT_OK and finishes itself after a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    /**
     * Job 2: the events page lists today's month by default and the picked date's after the
     * calendar button; the day sheet lists the tapped day's events, and it and the month page's
     * add button open the editor for a new event.
     */
    @Test
    public void eventsPageAndDaySheetListEvents() throws Exception {
        // at fixes 10:00:00.000 on the day, so the start times below compare exactly.
        Calendar today = at(Calendar.getInstance(), 10);
        Calendar later = Calendar.getInstance();
        // Two months ahead on the 15th, a day every month has, so the date picked later is always
        // valid.
        later.add(Calendar.MONTH, 2);
        later.set(Calendar.DAY_OF_MONTH, 15);
        insertEvent("Today event", today, null, null);
        insertEvent("Later event", at(later, 10), null, null);
        MainActivity main = startMain();

        // Page 0 of the pager is the month page, tagged "f0".
        MonthFragment month = (MonthFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        openDaySheet(main, today, "Today event");
        // The sheet's add button starts the editor for the tapped day.
        NoteDialog.instance.requireView().findViewById(R.id.add_events_btn).performClick();
        Intent sheetIntent = startedIntent(main);
        assertEquals(EventsActivity.class.getName(), sheetIntent.getComponent().getClassName());
        // The proposed times are 10:00 and 11:00 on the tapped day, compared by whole minutes.
        assertEquals(at(today, 10).getTimeInMillis() / 60000, sheetIntent.getLongExtra("start", 0) / 60000);
        assertEquals(at(today, 11).getTimeInMillis() / 60000, sheetIntent.getLongExtra("end", 0) / 60000);
        // The month page's own add button also starts the editor; only the target class is checked
        // here.
        month.requireView().findViewById(R.id.add_btn).performClick();
        assertEquals(EventsActivity.class.getName(), startedIntent(main).getComponent().getClassName());

        // By default the page lists only the current month, so the later event is not shown yet.
        EventsFragment page = eventsPage(main, "Today event");
        page.requireView().findViewById(R.id.calendar_btn).performClick();
        ShadowLooper.idleMainLooper();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> spinners = new ArrayList<>();
        // The dialog's NumberPickers are gathered in view order, and this test relies on that
        // order being day, month, year.
        collect(picker.getWindow().getDecorView(), NumberPicker.class, spinners);
        // Calendar months are 0-based, and the month spinner is given the same index.
        spinners.get(0).setValue(15);
        spinners.get(1).setValue(later.get(Calendar.MONTH));
        spinners.get(2).setValue(later.get(Calendar.YEAR));
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the pick only the later month's event is listed, so the list follows the picked
        // date.
        waitFor(() -> titles(page.eventsRecycler).equals(Arrays.asList("Later event")));
    }

    /** Job 3: a listed event opens in edit mode; saving updates it and its reminder, delete removes it. */
    @Test
    public void listedEventIsEditedThenDeleted() throws Exception {
        // A daily event today at 10:00 with a 30-minute reminder.
        long id = insertEvent("Gym", at(Calendar.getInstance(), 10), "FREQ=DAILY", 30);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main, "Gym");

        // Position 0 is the only row.
        EventsActivity editor = openListed(main, page, 0);
        assertEquals("Gym", editor.titleInput.getText().toString());
        assertEquals("Daily", editor.repeatText.getText().toString());
        assertEquals("30 minutes before", editor.reminderText.getText().toString());
        editor.titleInput.setText("Gym late");
        // Reminder row 6 is 60 minutes.
        pickRow(editor.reminderRow, R.id.repeatRecyclerView, 6);
        editor.saveButton.performClick();
        // The reminder is replaced, not added: one row, still keyed by the same event id, now with
        // 60.
        assertEquals(Arrays.asList(id + "/60"), reminders());
        // The result is handed back by hand, and the list is then awaited until it shows the new
        // title.
        returnResult(main, editor);
        waitFor(() -> titles(page.eventsRecycler).equals(Arrays.asList("Gym late")));
        // Changing the title and reminder leaves the stored repeat rule as it was.
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"rrule"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("FREQ=DAILY", c.getString(0));
        }

        editor = openListed(main, page, 0);
        confirmDelete(editor);
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        returnResult(main, editor);
        // Once the only event is deleted, the page shows its empty layout.
        waitFor(() -> page.emptyLayout.getVisibility() == View.VISIBLE);
    }

    /** Repeat options follow the event's own start, so its weekly rule maps back on any day; another app's rule is kept. */
    @Test
    public void listedEventsOpenWithTheirOwnRepeatRules() throws Exception {
        Calendar day = at(Calendar.getInstance(), 10);
        // Goes one day back, or forward on the 1st, so the event falls on another day within the
        // month the page lists: the 1st gives the 2nd, the 10th gives the 9th.
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime());
        // BYDAY takes the first two letters of the English weekday name, so "Tuesday" gives TU.
        insertEvent("Choir", day, "FREQ=WEEKLY;BYDAY=" + weekday.substring(0, 2), 30);
        // A fixed MO rule, kept whatever weekday the event starts on.
        insertEvent("Standup", at(day, 11), "FREQ=WEEKLY;BYDAY=MO", 30);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main, "Choir", "Standup");

        // Choir's rule matches its own start's weekday, so it maps back to the weekly option named
        // after that day.
        assertEquals("Weekly (every " + weekday + ")", openListed(main, page, 0).repeatText.getText().toString());
        EventsActivity editor = openListed(main, page, 1);
        editor.titleInput.setText("Standup call");
        editor.saveButton.performClick();
        // Only the title was changed, so the saved rule must be the stored one, word for word.
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"rrule"}, "title = ?", new String[]{"Standup call"}, null)) {
            c.moveToFirst();
            assertEquals("FREQ=WEEKLY;BYDAY=MO", c.getString(0));
        }
    }

    /** A listed event moved to another day is saved there; delete works after a time change too. */
    @Test
    public void movedEventIsSavedAndChangedEventDeleted() throws Exception {
        insertEvent("Gym", at(Calendar.getInstance(), 10), null, 30);
        insertEvent("Swim", at(Calendar.getInstance(), 11), null, 30);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main, "Gym", "Swim");
        Calendar later = Calendar.getInstance();
        // 40 days ahead always lands in a later month, so the moved event leaves the current
        // month's list.
        later.add(Calendar.DAY_OF_MONTH, 40);

        EventsActivity editor = openListed(main, page, 0);
        editor.startDateRow.performClick();
        // Gym moves to 9:00 on that day and is saved.
        pickDateTime(later, 9, 0);
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());

        editor = openListed(main, page, 1);
        editor.startDateRow.performClick();
        // Swim's start is changed but not saved before the delete.
        pickDateTime(later, 15, 0);
        confirmDelete(editor);
        // Only Gym remains, at its new 9:00 start.
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"title", "dtstart"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Gym", c.getString(0));
            assertEquals(at(later, 9).getTimeInMillis() / 60000, c.getLong(1) / 60000);
        }
    }

    /** An event opened from the day sheet shows its reminder, as one from the events page does. */
    @Test
    public void daySheetEventOpensWithItsReminder() throws Exception {
        Calendar today = at(Calendar.getInstance(), 10);
        insertEvent("Dentist", today, null, 60);
        MainActivity main = startMain();
        openDaySheet(main, today, "Dentist");
        // Laid out by hand so the row's view holder exists.
        layOut(NoteDialog.instance.eventsRecycler);
        // Its row gives the start and the end's time, each with its AM/PM.
        View row = NoteDialog.instance.eventsRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new SimpleDateFormat("dd MMM yyyy h:mm a", Locale.getDefault()).format(today.getTime()) + " - "
                + new SimpleDateFormat("h:mm a", Locale.getDefault()).format(at(today, 11).getTime()),
                ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        // A 60-minute reminder is shown as "1 hour before".
        assertEquals("1 hour before", openStarted(main).reminderText.getText().toString());
    }

    /**
     * Repeat options map to rules and back by their shown position, "Do Not Repeat" (also a new
     * event's default) being no rule; reminder positions map to minutes and back, a new event's
     * -1 and unknown minutes meaning "Don't remind".
     */
    @Test
    public void repeatAndReminderMappings() throws Exception {
        // A weekday start, so the weekdays option is offered and the rule list below has seven
        // entries.
        EventsActivity editor = newEditor();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(editor.startMillis);
        // The two-letter weekday code of the editor's start, as used in BYDAY.
        String day = editor.weekdayName.substring(0, 2);
        // Rules by position: none, daily, weekly on the start's weekday, that weekday with
        // BYSETPOS=3, the start's day of the month, yearly on its 1-based month and day, and
        // weekdays.
        List<String> rules = Arrays.asList(null, "FREQ=DAILY", "FREQ=WEEKLY;BYDAY=" + day,
                "FREQ=MONTHLY;BYDAY=" + day + ";BYSETPOS=3", "FREQ=MONTHLY;BYMONTHDAY=" + now.get(Calendar.DAY_OF_MONTH),
                "FREQ=YEARLY;BYMONTH=" + (now.get(Calendar.MONTH) + 1) + ";BYMONTHDAY=" + now.get(Calendar.DAY_OF_MONTH),
                "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR");
        assertEquals(rules.size(), editor.repeatOptions.size());
        for (int i = 0; i < rules.size(); i++) {
            // The option's text is the failure message, so a mismatch names the option.
            assertEquals(editor.repeatOptions.get(i), rules.get(i), editor.repeatIndexToRule(i));
            assertEquals(i, editor.repeatRuleToIndex(rules.get(i)));
        }
        // A rule that matches no option maps to -1.
        assertEquals(-1, editor.repeatRuleToIndex("FREQ=HOURLY"));

        // Minutes by reminder position; -1 is "Don't remind", and position 7 is 1440.
        int[] minutes = {-1, 0, 5, 10, 15, 30, 60, 1440, 2880, 10080};
        assertEquals(minutes.length, editor.reminderOptions.size());
        for (int i = 0; i < minutes.length; i++) {
            assertEquals(editor.reminderOptions.get(i), minutes[i], EventsActivity.reminderIndexToMinutes(i));
            assertEquals(i, EventsActivity.minutesToReminderIndex(String.valueOf(minutes[i])));
        }
        // Minutes that no option has, such as 45, fall back to position 0.
        assertEquals(0, EventsActivity.minutesToReminderIndex("45"));

        editor.titleInput.setText("Plain");
        // A new event saved untouched has no rule and one reminder row holding -1.
        editor.saveButton.performClick();
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"_id", "rrule"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Do Not Repeat", editor.repeatText.getText().toString());
            assertNull(c.getString(1));
            assertEquals(Arrays.asList(c.getString(0) + "/-1"), reminders());
        }
    }

    /** An event stored with no rule and no reminder (another app's) opens both choice dialogs on their first row. */
    @Test
    public void eventWithoutRuleOrReminderOpensItsChoices() throws Exception {
        insertEvent("Call", at(Calendar.getInstance(), 10), null, null);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main, "Call");
        EventsActivity editor = openListed(main, page, 0);
        editor.repeatRow.performClick();
        // selected is 0, the Do Not Repeat row.
        assertEquals(0, ((RepeatsAdapter) ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.repeatAlldayRecyclerView)).getAdapter()).selected);
        // Reminder row 3 is 10 minutes.
        pickRow(editor.reminderRow, R.id.repeatRecyclerView, 3);
        assertEquals("10 minutes before", editor.reminderText.getText().toString());
    }

    /** Two dates picked before either list arrives show the events once. */
    @Test
    public void overlappingLoadsListEventsOnce() throws Exception {
        insertEvent("Gym", at(Calendar.getInstance(), 10), null, null);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main, "Gym");
        List<Dialog> pickers = new ArrayList<>();
        // Opens two date pickers before either is confirmed, so two loads start back to back.
        for (int i = 0; i < 2; i++) {
            page.requireView().findViewById(R.id.calendar_btn).performClick();
            ShadowLooper.idleMainLooper();
            pickers.add(ShadowDialog.getLatestDialog());
        }
        for (Dialog picker : pickers)
            ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the first list to arrive, then longer, so a late second load has time to add a
        // duplicate.
        waitFor(() -> !titles(page.eventsRecycler).isEmpty());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Exactly one Gym row after both loads.
        assertEquals(Arrays.asList("Gym"), titles(page.eventsRecycler));
    }

    /** A listed event stored with no end (another app's repeating one) shows no time, not a recycled row's. */
    @Test
    public void eventWithoutEndShowsNoTimeInARecycledRow() throws Exception {
        // The 1st of this month at midnight; event i starts at hour i, so "Event 19" is at 19:00.
        Calendar day = at(Calendar.getInstance(), 0);
        day.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 20; i++) insertEvent("Event " + i, at(day, i), null, null);
        // Every month has a 28th, and this later day puts the open-ended event at position 20,
        // after the twenty events of the 1st.
        day.set(Calendar.DAY_OF_MONTH, 28);
        // Inserted directly with no DTEND, unlike insertEvent.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Open end");
        values.put(CalendarContract.Events.DTSTART, day.getTimeInMillis());
        values.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY");
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main);
        waitFor(() -> titles(page.eventsRecycler).size() == 21);
        RecyclerView list = page.eventsRecycler;
        // A list 400 px high shows only a few rows, so reaching row 20 reuses holders already
        // bound to timed events.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        while (list.findViewHolderForAdapterPosition(20) == null) list.scrollBy(0, 50);
        // The open-ended row's title field must be empty, with no time left over from the reused
        // row.
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.title)).getText().toString());
    }

    /** "Weekdays" is offered for a start from Monday to Friday only; a weekdays event starting on a Saturday opens with its rule. */
    @Test
    public void weekdaysOptionOnlyForAWeekdayStart() throws Exception {
        Calendar saturday = at(Calendar.getInstance(), 10);
        // Walks forward from the 1st to the month's first Saturday, at 10:00.
        saturday.set(Calendar.DAY_OF_MONTH, 1);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DAY_OF_MONTH, 1);
        // A Saturday start is not offered the weekdays option.
        assertFalse(newEditor(saturday).repeatOptions.contains("Weekdays (Mon-Fri)"));

        insertEvent("Shift", saturday, "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR", 30);
        MainActivity main = startMain();
        EventsFragment page = eventsPage(main, "Shift");
        // No option matches a weekdays rule on a Saturday start, so the rule text itself is shown.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR", openListed(main, page, 0).repeatText.getText().toString());
    }

    /** A start or end picked in the past is refused with its toast and leaves the times as they were. */
    @Test
    public void pastStartAndEndAreRefused() throws Exception {
        EventsActivity editor = newEditor();
        long start = editor.startMillis;
        long end = editor.endMillis;
        String shown = editor.startDateText.getText().toString();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        editor.startDateRow.performClick();
        // Yesterday at 10:00 as the start.
        pickDateTime(yesterday, 10, 0);
        assertEquals(editor.getString(R.string.StartEventDateError), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        editor.endDateRow.performClick();
        pickDateTime(yesterday, 11, 0);
        // The end pick is refused with the same StartEventDateError string.
        assertEquals(editor.getString(R.string.StartEventDateError), ShadowToast.getTextOfLatestToast());
        // The times and the shown start text must be unchanged after both refusals.
        assertEquals(Arrays.asList(start, end, shown),
                Arrays.asList(editor.startMillis, editor.endMillis, editor.startDateText.getText().toString()));
    }

    /** Without calendar permission (read alone is not enough), saving asks for it and saves once it is granted. */
    @Test
    public void saveAsksForCalendarPermissionFirst() {
        String[] calendar = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Only write is withdrawn; read stays granted from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        EventsActivity editor = newEditor();
        editor.titleInput.setText("Later");
        editor.saveButton.performClick();
        // Nothing is written before the grant.
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // Both permissions are requested, in this order.
        assertEquals(Arrays.asList(calendar), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(calendar);
        // Delivered by hand as the system dialog would; the save then goes ahead with no second
        // tap.
        editor.onRequestPermissionsResult(request.requestCode, calendar,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI));
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the pager has created page 0, the month page.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("f0") != null);
        return main;
    }

    /** The events page, once it lists these titles. */
    private static EventsFragment eventsPage(MainActivity main, String... titles) throws Exception {
        EventsFragment page = eventsPage(main);
        waitFor(() -> titles(page.eventsRecycler).equals(Arrays.asList(titles)));
        return page;
    }

    private static EventsFragment eventsPage(MainActivity main) throws Exception {
        // Selecting menu_events moves the pager to page 1, tagged "f1".
        main.bottomNav.setSelectedItemId(R.id.menu_events);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("f1") != null);
        EventsFragment page = (EventsFragment) main.getSupportFragmentManager().findFragmentByTag("f1");
        // The fragment can exist before its view, and the finds made by callers need the view.
        waitFor(() -> page.getView() != null);
        return page;
    }

    /** A new event's editor, starting an hour from now or on the next weekday after that. */
    private static EventsActivity newEditor() {
        // An hour from now, moved forward a day at a time off Saturday and Sunday, so a Saturday
        // becomes Monday at the same hour.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        while (start.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            start.add(Calendar.DAY_OF_MONTH, 1);
        return newEditor(start);
    }

    private static EventsActivity newEditor(Calendar start) {
        long now = start.getTimeInMillis();
        // Start and end are equal, and updateevent is the string "null", as these tests give a new
        // event's editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsActivity.class)
                .putExtra("start", now).putExtra("end", now).putExtra("updateevent", "null");
        return Robolectric.buildActivity(EventsActivity.class, intent).setup().get();
    }

    private static Intent startedIntent(MainActivity main) throws Exception {
        // peek leaves the intent queued; the next line takes it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static EventsActivity openStarted(MainActivity main) throws Exception {
        // Builds the editor that the launch would have started, with the recorded intent.
        return Robolectric.buildActivity(EventsActivity.class, startedIntent(main)).setup().get();
    }

    private static EventsActivity openListed(MainActivity main, EventsFragment page, int position) throws Exception {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the list is laid
        // out first.
        layOut(page.eventsRecycler);
        page.eventsRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return openStarted(main);
    }

    /** Taps the month page's cell of day and waits until its sheet lists these events. */
    private static void openDaySheet(MainActivity main, Calendar day, String... titles) throws Exception {
        ((MonthFragment) main.getSupportFragmentManager().findFragmentByTag("f0")).calendarView.findViewWithTag(CalendarDay.a(LocalDate.of(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)))).performClick();
        // eventsRecycler is null until the sheet's view exists, hence the null check before the
        // titles are read.
        waitFor(() -> NoteDialog.instance.eventsRecycler != null
                && titles(NoteDialog.instance.eventsRecycler).equals(Arrays.asList(titles)));
    }

    /** The editor's delete menu item, then Delete in its confirmation. */
    private static void confirmDelete(EventsActivity editor) {
        // Fires the options item as a tap would; the confirmation that follows is a support
        // AlertDialog.
        shadowOf(editor).clickMenuItem(R.id.deleteMenu);
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Hands the editor's result back to the page that launched it, as the system would. */
    private static void returnResult(MainActivity main, EventsActivity editor) {
        ShadowActivity shadow = shadowOf(editor);
        assertTrue(editor.isFinishing());
        // The editor's own launch intent is the request, which receiveResult matches against the
        // recorded start to find its request code.
        shadowOf(main).receiveResult(editor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void pickDateTime(Calendar day, int hour, int minute) {
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based in both Calendar and DatePickerDialog, so they pass through
        // unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog exists only after the date is confirmed.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the row's choice dialog and taps its option at position. */
    private static void pickRow(View row, int recyclerId, int position) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(recyclerId);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the list is laid
        // out before the tap.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void layOut(RecyclerView list) {
        // Exactly 1080 wide and at most 5000 tall, enough to lay out every row of these short
        // lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // A hidden list, or one with no adapter, counts as empty.
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            // Reads countryCode from each listed HolidayModel; the tests compare it with the event
            // titles they inserted.
            for (Object event : ((CalEventAdapter) list.getAdapter()).events)
                titles.add(((HolidayModel) event).countryCode);
        }
        return titles;
    }

    /**
     * Depth first, so views come out in layout order; this gives the date picker's spinners in
     * order.
     */
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    private static Calendar at(Calendar day, int hour) {
        // Works on a clone so the caller's calendar is untouched; at(today, 11) is today at
        // 11:00:00.000.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private long insertEvent(String title, Calendar start, String rrule, Integer reminder) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // Every event inserted here lasts exactly one hour.
        values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000);
        values.put(CalendarContract.Events.RRULE, rrule);
        // parseId reads the new row's id from the last segment of the returned URI.
        long id = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, values));
        // A null reminder leaves the event with no Reminders row.
        if (reminder != null) {
            values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, id);
            values.put(CalendarContract.Reminders.MINUTES, reminder);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, values);
        }
        return id;
    }

    private int count(android.net.Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Each reminder row as "eventId/minutes". */
    private List<String> reminders() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{"event_id", "minutes"}, null, null, null)) {
            // Rows are returned in cursor order.
            while (c.moveToNext())
                rows.add(c.getString(0) + "/" + c.getString(1));
        }
        return rows;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time; each pass runs the looper and sleeps 20 ms, so there are up to
        // about 500 checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("condition not reached in 10 s");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
