/*
 * Exercises MainActivity's month page under Robolectric. It covers the calendar grid and its
 * decorators, the note and holiday lists under the grid, the NoteDialog day sheet, the drawer
 * entries, the theme switch and the week-start setting. Test data goes in before launch: notes
 * through AppDatabase's note DAO on a separate thread, holidays as JSON in the "AppData"
 * preferences, and events through the CalendarProvider that setUp registers for the calendar
 * authority. The page loads in the background, so checks wait in until(). That helper idles the
 * main looper until a condition holds, or fails after about five seconds. setUp and tearDown reset
 * the holiday URL and the preference, ad, repository and database singletons, so each test starts
 * from empty storage.
 */
package com.selnotor.simple.calendar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.selnotor.simple.calendar.R;
import com.calldorado.ui.settings.SettingsActivity;
import com.selnotor.simple.calendar.LanguageListActivity;
import com.selnotor.simple.calendar.activities.BackupActivity;
import com.selnotor.simple.calendar.activities.EditorActivity;
import com.selnotor.simple.calendar.activities.EventsActivity;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.activities.PolicyInfoActivity;
import com.selnotor.simple.calendar.ads.InterstitialUtils;
import com.selnotor.simple.calendar.database.AppDatabase;
import com.selnotor.simple.calendar.database.AppRepository;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.dialogs.NoteDialog;
import com.selnotor.simple.calendar.fragments.MonthFragment;
import com.selnotor.simple.calendar.utils.SecurePreferences;
import com.selnotor.simple.calendar.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standins.CalendarProvider;

/** The month page: its grid and decorators, its lists, the day sheet and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MonthPageTest {
    /**
     * Saved so tearDown can restore the static URL that setUp points at loopback.
     */
    private final String apiUrl = Utils.holidayApiUrl;
    /**
     * The first day of the current month, which is the month the grid shows on launch.
     */
    private final LocalDate month = LocalDate.now().withDayOfMonth(1);
    // The first Sunday of the shown month, and days of that week and the next.
    private final LocalDate sunday = month.with(TemporalAdjusters.firstInMonth(DayOfWeek.SUNDAY));
    /**
     * The first Sunday falls on day 1 to 7, so these days land on day 3 to 13 and always stay
     * inside the shown month.
     */
    private final LocalDate tuesday = sunday.plusDays(2);
    private final LocalDate saturday = sunday.plusDays(6);
    /**
     * Holds the latest launch, so cell() and result delivery reach the current activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Utils.holidayApiUrl = "http://127.0.0.1:1";
        SecurePreferences.sharedPreferences = null;
        // Clearing these singletons makes the app build a new repository and database for this
        // test's application. The provider registration lets the app's calendar queries reach the
        // test CalendarProvider.
        InterstitialUtils.instance = null;
        AppRepository.instance = null;
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        Utils.holidayApiUrl = apiUrl;
        SecurePreferences.sharedPreferences = null;
        // Closes the database before dropping the instance. The null check covers tests that never
        // opened it.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        AppRepository.instance = null;
    }

    /** Runs the main looper until the background loads make the condition hold. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 100 rounds of 50 ms, about 5 s. The final assert turns a timeout into a
        // failure instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A fixed six rounds of looper idling with 20 ms sleeps, for posted work that needs no
     * condition.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static SharedPreferences appData() {
        // The "AppData" file, distinct from the "appData" one used for consent, is where holidays,
        // the theme flag and the week start are read from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppData", 0);
    }

    private static long millis(LocalDate day, int hour) {
        // Returns epoch milliseconds for that hour on that day in the system time zone, the form
        // used for a note's putDate and an event's dtstart and dtend.
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static void note(LocalDate day) throws InterruptedException {
        // Notes without an explicit time sit at 09:00 on their day.
        note(day, millis(day, 9));
    }

    private static void note(LocalDate day, long putDate) throws InterruptedException {
        NoteEntity note = new NoteEntity();
        note.content = "Note " + day;
        note.createDate = note.modifiedDate = new Date();
        note.putDate = new Date(putDate);
        // The insert runs on its own thread and is joined, so the row is stored before the page
        // loads or the test goes on.
        Thread insert = new Thread(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).noteDao().insert(note));
        insert.start();
        insert.join();
    }

    /** Stores this year's holidays as the holiday download does; "true" marks a public one. */
    private static void holidays(String... dateAndType) {
        List<String> items = new ArrayList<>();
        // Arguments are read as date and type pairs, so an odd count throws. For example,
        // holidays(saturday.toString(), "true") builds one object named H0 with that date and an
        // unquoted type of true, and names run H0, H2, H4 because i steps by 2.
        for (int i = 0; i < dateAndType.length; i += 2) {
            items.add("{\"name\":\"H" + i + "\",\"date\":\"" + dateAndType[i] + "\",\"type\":" + dateAndType[i + 1] + "}");
        }
        // commit writes synchronously, so the list is in place before launch reads it.
        appData().edit().putString("current_holiday_list", "[" + String.join(",", items) + "]").commit();
    }

    private MonthFragment launch() throws InterruptedException {
        // Each call builds a new MainActivity and replaces controller, so after two launches
        // cell() looks at the second one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return (MonthFragment) controller.get().getSupportFragmentManager().findFragmentByTag("f0");
    }

    private TextView cell(LocalDate day) {
        MonthFragment page = (MonthFragment) controller.get().getSupportFragmentManager().findFragmentByTag("f0");
        // Finds the day view by its CalendarDay tag in the grid of the current activity's f0 page.
        return page.calendarView.findViewWithTag(CalendarDay.a(day));
    }

    private boolean hasDot(LocalDate day) {
        Spanned text = (Spanned) cell(day).getText();
        // Any DotSpan in the cell's styled text counts as the note mark.
        return text.getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    private List<Integer> colours(LocalDate day) {
        List<Integer> colours = new ArrayList<>();
        Spanned text = (Spanned) cell(day).getText();
        // Collects every foreground colour span: a day coloured by two decorators gives two
        // entries, and an uncoloured day gives an empty list.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            colours.add(span.getForegroundColor());
        }
        return colours;
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static int items(RecyclerView list) {
        // An adapter that is not yet set counts as zero items, so until() can poll before the
        // first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void monthPageListsItsNotesAndHolidaysAndRefreshesAfterAnEvent() throws Exception {
        // Only the Tuesday note and the Saturday holiday belong to the shown month. The note on
        // day 5 of next month may appear only after paging forward.
        note(tuesday);
        note(month.plusMonths(1).withDayOfMonth(5));
        holidays(saturday.toString(), "true");
        MonthFragment page = launch();
        until(() -> hasDot(tuesday));
        assertEquals(1, items(page.getEventRecyclerView()));
        assertEquals(View.VISIBLE, page.getEventsContainer().getVisibility());
        assertEquals(1, items(page.getHolidayRecyclerView()));

        // Next month has one note and no holiday, so the event list holds one row and the holiday
        // container hides.
        page.requireView().findViewById(R.id.next).performClick();
        assertEquals(month.plusMonths(1), page.calendarView.getCurrentDate().b);
        until(() -> hasDot(month.plusMonths(1).withDayOfMonth(5)));
        assertEquals(1, items(page.getEventRecyclerView()));
        assertEquals(View.GONE, page.getHolidayContainer().getVisibility());
        page.requireView().findViewById(R.id.previous).performClick();
        assertEquals(month, page.calendarView.getCurrentDate().b);

        // The new-event button opens the editor; its OK result reloads the month.
        page.requireView().findViewById(R.id.add_btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(controller.get());
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EventsActivity.class.getName(), started(editor));
        // The Saturday note is stored before the result arrives, so the reload triggered by the
        // "refresh" extra finds it and the list grows to two.
        note(saturday);
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("refresh", "event"));
        until(() -> hasDot(saturday));
        assertEquals(2, items(page.getEventRecyclerView()));
    }

    @Test
    public void tappingADayOpensItsSheetWithItsNotesEventsAndButtons() throws Exception {
        note(tuesday);
        note(saturday);
        // A 14:00 to 15:00 event on calendar 1 gives the day sheet's event list exactly one row.
        ContentValues event = new ContentValues();
        event.put("calendar_id", 1);
        event.put("title", "Meeting");
        event.put("dtstart", millis(tuesday, 14));
        event.put("dtend", millis(tuesday, 15));
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        launch();
        MainActivity activity = controller.get();

        cell(tuesday).performClick();
        idle();
        NoteDialog sheet = (NoteDialog) activity.getSupportFragmentManager().findFragmentByTag("NoteDialog");
        RecyclerView events = sheet.requireView().findViewById(R.id.recycler_events);
        // Waits for both loads: the notes adapter set and at least one event row.
        until(() -> sheet.notesAdapter != null && items(events) > 0);
        assertEquals(tuesday.toString(), ((TextView) sheet.requireView().findViewById(R.id.date)).getText().toString());
        assertEquals(1, sheet.notesAdapter.getItemCount());
        assertEquals(1, items(events));
        assertEquals(View.GONE, sheet.emptyLayout.getVisibility());
        // The tapped cell gets a selection background.
        assertNotNull(cell(tuesday).getBackground());

        sheet.requireView().findViewById(R.id.add_events_btn).performClick();
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EventsActivity.class.getName(), started(editor));
        // A new event defaults to 10:00 of the chosen day. Dividing both sides by 60000 compares
        // whole minutes.
        assertEquals(millis(tuesday, 10) / 60000, editor.getLongExtra("start", 0) / 60000);
        // Starting the editor dismisses the sheet, and the wait lets the fragment removal finish.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("NoteDialog") == null);

        cell(tuesday).performClick();
        idle();
        NoteDialog again = (NoteDialog) activity.getSupportFragmentManager().findFragmentByTag("NoteDialog");
        again.requireView().findViewById(R.id.create_btn).performClick();
        Intent noteEditor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started(noteEditor));
        // The note editor receives the day in LocalDate.toString() form under put_date_key, plus
        // the new-note flag.
        assertEquals(tuesday.toString(), noteEditor.getStringExtra("put_date_key"));
        assertTrue(noteEditor.getBooleanExtra("new_note_key", false));
    }

    /** A note stored for the shown day while its sheet is open, in the day's last second, is listed in place of the empty state. */
    @Test
    public void daySheetFollowsNotesStoredWhileItIsOpen() throws Exception {
        launch();
        cell(tuesday).performClick();
        idle();
        NoteDialog sheet = (NoteDialog) controller.get().getSupportFragmentManager().findFragmentByTag("NoteDialog");
        until(() -> sheet.notesAdapter != null);
        // Runs main-looper tasks due within 100 ms, so the empty state has settled before it is
        // checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, sheet.emptyLayout.getVisibility());

        // 23:00 plus 3,599,500 ms is 23:59:59.5, so the sheet's day range must reach the very end
        // of the day.
        note(tuesday, millis(tuesday, 23) + 3_599_500);
        until(() -> sheet.notesAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, sheet.notesLayout.getVisibility());
        assertEquals(View.GONE, sheet.emptyLayout.getVisibility());
    }

    /** A tap on another day replaces the open sheet instead of stacking a second one. */
    @Test
    public void aSecondDayTapReplacesTheSheet() throws Exception {
        launch();
        cell(tuesday).performClick();
        idle();
        cell(saturday).performClick();
        idle();
        // Counts every NoteDialog in the manager, so a stacked second sheet would give 2.
        long sheets = controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NoteDialog).count();
        assertEquals(1, sheets);
    }

    /** Two main screens: each month page's arrows move its own grid. */
    @Test
    public void eachMonthPageMovesItsOwnGrid() throws Exception {
        MonthFragment first = launch();
        MonthFragment second = launch();
        // The two pages sit in separate activities. Paging the first must leave the second on the
        // current month.
        first.requireView().findViewById(R.id.next).performClick();
        assertEquals(month.plusMonths(1), ((MaterialCalendarView) first.requireView().findViewById(R.id.calendar)).getCurrentDate().b);
        assertEquals(month, ((MaterialCalendarView) second.requireView().findViewById(R.id.calendar)).getCurrentDate().b);
    }

    @Test
    public void aNoteCreatedFromTheDaySheetShowsOnReturn() throws Exception {
        MonthFragment page = launch();
        MainActivity activity = controller.get();
        cell(tuesday).performClick();
        idle();
        NoteDialog sheet = (NoteDialog) activity.getSupportFragmentManager().findFragmentByTag("NoteDialog");
        sheet.requireView().findViewById(R.id.create_btn).performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // The main screen is paused and stopped while the editor runs, as it would be under
        // another activity.
        controller.pause().stop();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        ((TextView) editor.findViewById(R.id.contentView)).setText("Dentist appointment");
        // Back from the editor with text typed must leave a note that the restarted and resumed
        // page shows as a dot and a list row.
        editor.getOnBackPressedDispatcher().onBackPressed();
        controller.restart().resume();
        until(() -> hasDot(tuesday) && items(page.getEventRecyclerView()) == 1);
    }

    @Test
    public void drawerEntriesOpenWhatTheyName() throws Exception {
        // ConsentRevoke set in "appData" should bring the privacy options entry. The theme test
        // checks that the entry is hidden without this flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("appData", 0).edit().putBoolean("ConsentRevoke", true).commit();
        View drawer = launch().requireView();
        MainActivity activity = controller.get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Each pair is a drawer entry and the pager position it must switch to.
        int[][] pages = {{R.id.year_view_container, 2}, {R.id.todo_event_container, 3}, {R.id.monthly_view_container, 0}};
        for (int[] entry : pages) {
            drawer.findViewById(entry[0]).performClick();
            idle();
            assertEquals(entry[1], activity.pager.getCurrentItem());
        }

        drawer.findViewById(R.id.settings_container).performClick();
        ListView settings = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Holiday country", settings.getAdapter().getItem(0));
        // Clicks position 1 of the settings list, which must start BackupActivity. Position 0 is
        // the holiday country choice.
        settings.performItemClick(settings.getAdapter().getView(1, null, settings), 1, 1);
        assertEquals(BackupActivity.class.getName(), started(shadow.getNextStartedActivity()));

        drawer.findViewById(R.id.share_app_container).performClick();
        // The share entry starts a wrapping intent whose EXTRA_INTENT is an ACTION_SEND carrying
        // the store link as its text.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.selnotor.simple.calendar"));

        drawer.findViewById(R.id.rate_app_container).performClick();
        // The rate entry shows the same dialog the open counter brings.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate));
        drawer.findViewById(R.id.more_apps_container).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));

        // Each pair is a drawer entry and the activity class it must start.
        Object[][] screens = {{R.id.privacy_policy_cont, PolicyInfoActivity.class},
                {R.id.language_container, LanguageListActivity.class}, {R.id.postcallActivation, SettingsActivity.class}};
        for (Object[] entry : screens) {
            drawer.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), started(shadow.getNextStartedActivity()));
        }

        // Consent that can be revoked shows the privacy options entry.
        View privacyOptions = drawer.findViewById(R.id.privacy_options_container);
        assertEquals(View.VISIBLE, privacyOptions.getVisibility());
        assertTrue(privacyOptions.hasOnClickListeners());
    }

    @Test
    public void themeSwitchStoresTheFlagAndTheScreenComesBackDark() throws Exception {
        View drawer = launch().requireView();
        // Without the ConsentRevoke flag, the privacy entry is hidden.
        assertEquals(View.GONE, drawer.findViewById(R.id.privacy_options_container).getVisibility());
        MainActivity light = controller.get();
        drawer.findViewById(R.id.switch_btn).performClick();
        // The switch recreates the activity, so the controller's instance changes; the wait ends
        // once it has.
        until(() -> controller.get() != light);

        assertTrue(appData().getBoolean("DarkTheme", false));
        MainActivity dark = controller.get();
        TypedValue isLight = new TypedValue();
        dark.getTheme().resolveAttribute(R.attr.isLightTheme, isLight, true);
        // isLightTheme resolving to 0 shows that the recreated activity uses a dark theme.
        assertEquals(0, isLight.data);
        View newDrawer = dark.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        assertTrue(((android.widget.Checkable) newDrawer.findViewById(R.id.switch_btn)).isChecked());
        assertEquals("Dark theme", ((TextView) newDrawer.findViewById(R.id.txt_theme)).getText().toString());
    }

    @Test
    public void decoratorsColourSundaysAndHolidaysAndMarkNotesToday() throws Exception {
        LocalDate nextSunday = sunday.plusDays(7);
        // Saturday is a public holiday, while Tuesday and next Sunday are non-public ones.
        holidays(saturday.toString(), "true", tuesday.toString(), "false", nextSunday.toString(), "false");
        note(tuesday);
        MonthFragment page = launch();
        until(() -> hasDot(tuesday) && !colours(saturday).isEmpty() && !colours(tuesday).isEmpty());
        int accent = ContextCompat.getColor(page.requireContext(), R.color.colorAccent);
        int gray = ContextCompat.getColor(page.requireContext(), R.color.gray);

        // Sundays and public holidays take colorAccent, and non-public holidays take gray.
        assertEquals(List.of(accent), colours(sunday));
        assertEquals(List.of(accent), colours(saturday));
        assertEquals(List.of(gray), colours(tuesday));
        // A holiday on a Sunday is left to the weekend colour; a plain Saturday is not coloured.
        assertEquals(List.of(accent), colours(nextSunday));
        assertEquals(List.of(), colours(saturday.plusDays(7)));
        assertTrue(hasDot(tuesday));
        // Holidays bring no dot; only the note does.
        assertFalse(hasDot(saturday));

        LocalDate today = LocalDate.now();
        // Picks a neighbouring day in the same month: the day before, or the 2nd when today is the
        // 1st. Only today's cell has a background.
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.minusDays(1);
        assertNotNull(cell(today).getBackground());
        assertNull(cell(other).getBackground());
    }

    @Test
    public void startWeekTwoStartsTheWeekOnMondayAnyOtherValueOnSunday() throws Exception {
        appData().edit().putInt("StartWeek", 2).commit();
        launch();
        TextView monday = cell(sunday.plusDays(1));
        // With StartWeek 2, Monday (Sunday plus one) is child 0 of its row.
        assertEquals(0, ((ViewGroup) monday.getParent()).indexOfChild(monday));

        appData().edit().putInt("StartWeek", 7).commit();
        // Recreating rereads the setting, and 7 falls back to Sunday first.
        controller.recreate();
        idle();
        TextView firstSunday = cell(sunday);
        assertEquals(0, ((ViewGroup) firstSunday.getParent()).indexOfChild(firstSunday));
    }
}
