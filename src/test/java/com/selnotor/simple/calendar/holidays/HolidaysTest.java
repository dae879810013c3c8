/*
 * Exercises the holiday features end to end under Robolectric, with a local HolidayApiServer
 * answering every holiday request through the static Utils.holidayApiUrl, which is set before each
 * test and restored after it. Each test drives the activities, fragments and dialogs on the main
 * looper, then checks what the app left behind: the three yearly lists, chosen country and last
 * download time in the "AppData" preferences, the rows and calendar marks it laid out, and the
 * alarms and notifications it registered. Fetches finish off the main thread, so the idle and
 * waitFor helpers keep pumping the looper while polling, and startMainAndFetch treats a change of
 * LastDownloadedHolidayDate as the sign that a fetch completed.
 */
package com.selnotor.simple.calendar.holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.Util;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.activities.SplashActivity;
import com.selnotor.simple.calendar.fragments.HolidayFragment;
import com.selnotor.simple.calendar.fragments.MonthFragment;
import com.selnotor.simple.calendar.models.HolidayDataModel;
import com.selnotor.simple.calendar.preferences.Preferences;
import com.selnotor.simple.calendar.utils.AlarmUtils;
import com.selnotor.simple.calendar.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;
import standins.HolidayApiServer;

/**
 * Holidays: the download chain from the app's start, the holidays page, the month page's marks,
 * the holiday-country dialog and the holiday alarms. The holiday API is standins.HolidayApiServer.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidaysTest {
    /**
     * Preference keys of the previous, current and next year's lists, in that order; the first
     * test pairs index i with year - 1 + i.
     */
    private static final String[] LISTS = {"previous_holiday_list", "current_holiday_list", "next_holiday_list"};
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the tests expect the app to read and write; Robolectric gives each
     * test a fresh application, so it starts empty.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("AppData", Context.MODE_PRIVATE);
    /**
     * Current calendar year, read once when the test instance is built; every expected title, date
     * prefix and year choice is derived from it.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private HolidayApiServer api;

    @Before
    public void startApi() throws Exception {
        // A fresh server per test; pointing the base URL at it sends every fetch the app makes
        // there.
        api = HolidayApiServer.start();
        Utils.holidayApiUrl = api.url();
    }

    @After
    public void stopApi() throws Exception {
        api.shutdown();
        // The field is static, so without restoring it the next test would still aim at this
        // test's stopped server.
        Utils.holidayApiUrl = "https://holidayapi.com/v1";
    }

    @Test
    public void startStoresNetworkCountryFetchesThreeYearsAndAlarmsOnceInFourteenDays() throws Exception {
        // Reported in lower case; the assertion below expects SplashActivity to store the code
        // upper-cased.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ie");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("IE", prefs.getString("HolidayCountry", null));

        // Returns once the download stamp changes, which is the signal that all three lists were
        // stored.
        startMainAndFetch();
        int[] years = {year - 1, year, year + 1};
        for (int i = 0; i < 3; i++) {
            List<HolidayDataModel> list = stored(LISTS[i]);
            assertTrue(names(list).contains("Saint Patrick's Day"));
            // The trailing "-" makes this a year prefix of the yyyy-MM-dd date, so list 0 may only
            // hold year - 1, list 1 the year, list 2 year + 1.
            for (HolidayDataModel holiday : list) assertTrue(holiday.date.startsWith(years[i] + "-"));
        }
        // Up to three alarms for each holiday of this year still ahead: on the day, one and five days before.
        int ahead = 0;
        for (HolidayDataModel holiday : stored("current_holiday_list")) {
            for (int offset : new int[]{0, -1, -5}) {
                // Counts an alarm only when its offset day is still after now; e.g. a holiday
                // three days ahead adds 2, since its five-days-before alarm has already passed.
                if (AlarmUtils.getDateOffset(offset, Utils.parseDate(holiday.date)).getTimeInMillis() > System.currentTimeMillis()) ahead++;
            }
        }
        // An exact match means no alarms for past offsets and none for last or next year's lists.
        assertEquals(ahead, alarms().getScheduledAlarms().size());

        // Within 14 days a start fetches nothing; after them it fetches again.
        for (String list : LISTS) prefs.edit().remove(list).commit();
        // With the lists removed, any fetch would show up as their return, so at 13 days they must
        // stay absent.
        prefs.edit().putLong("LastDownloadedHolidayDate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(13)).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fixed wait rather than waitFor, because the check is that nothing happens; 1.5 s gives
        // a fetch that should not run the chance to land.
        idle(1500);
        for (String list : LISTS) assertNull(prefs.getString(list, null));
        // Past the 14-day window; startMainAndFetch then waits for the stamp to move off this
        // value.
        prefs.edit().putLong("LastDownloadedHolidayDate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).commit();
        startMainAndFetch();
        for (String list : LISTS) assertNotNull(stored(list));
    }

    @Test
    public void failedOrMalformedResponseKeepsStoredLists() throws Exception {
        // The same sentinel string goes under all three keys; the end of the test compares each
        // key with it exactly, so any rewrite fails.
        String old = "[{\"name\":\"Old\",\"date\":\"" + year + "-12-24\",\"type\":true,\"highlighted\":true}]";
        for (String list : LISTS) prefs.edit().putString(list, old).commit();

        // The API refuses a country it does not know.
        prefs.edit().putString("HolidayCountry", "ZZ").commit();
        // Only idled, not waited on, since the expected result is that nothing changes.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);

        // A 200 whose body is not a holiday list.
        MockWebServer server = new MockWebServer();
        // A successful status whose JSON has no holidays array, so nothing in it can be parsed as
        // a list.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"error\":\"quota\"}"));
        server.start();
        Utils.holidayApiUrl = server.url("/v1").toString();
        prefs.edit().putString("HolidayCountry", "IE").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Proves the app actually reached this server, so unchanged lists are not just a fetch
        // that never ran.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        idle(1000);

        // A body cut off mid-way fails the read without crashing the app.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread that dies uncaught, including a background fetch
        // thread; the previous handler is put back before the assertions.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The body starts like a valid list but the socket drops while it is being sent.
        server.enqueue(new MockResponse().setBody("{\"holidays\":[{\"name\":\"Cut\",\"date\":\"" + year + "-12-24\"}]}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        idle(1000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        server.shutdown();
        // An empty list means no thread died from the truncated read.
        assertEquals(List.of(), crashes);

        for (String list : LISTS) assertEquals(old, prefs.getString(list, null));
        // The stamp is still 0, so none of the three failures counted as a download and the next
        // start will try again.
        assertEquals(0L, prefs.getLong("LastDownloadedHolidayDate", 0L));
        // No list was saved, so no alarms were scheduled either.
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void holidaysPageShowsChosenYearInMonthSections() throws Exception {
        // Stored before the activity starts, so the first fetch asks for US holidays.
        prefs.edit().putString("HolidayCountry", "US").commit();
        MainActivity main = startMainAndFetch();
        HolidayFragment page = holidaysPage(main);
        assertEquals("US Holidays (" + year + ")", page.titleView.getText().toString());
        // texts loops id by id, so all month headers come first and then all holiday names, not
        // interleaved by row.
        assertEquals(Arrays.asList("January", "February", "July", "October", "November", "December",
                "New Year's Day", "Valentine's Day", "Independence Day", "Halloween", "Veterans Day", "Christmas Day", "New Year's Eve"),
                texts(page.recyclerView, R.id.titleHeader, R.id.holiday));

        page.getView().findViewById(R.id.change_year).performClick();
        // The year chooser offers exactly the three stored years, oldest first.
        ListView years = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList(String.valueOf(year - 1), String.valueOf(year), String.valueOf(year + 1)), items(years));
        // Position 0 picks year - 1.
        years.performItemClick(null, 0, 0);
        // idle(0) still runs one looper pass, because its loop body runs before the time check.
        idle(0);
        assertEquals("US Holidays (" + (year - 1) + ")", page.titleView.getText().toString());
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat out = new SimpleDateFormat("EEE\ndd", Locale.getDefault());
        List<String> days = texts(page.recyclerView, R.id.day);
        // Day cells show the weekday and day of month on two lines; the first row must be 1
        // January and the last 31 December of year - 1.
        assertEquals(out.format(in.parse((year - 1) + "-01-01")), days.get(0));
        assertEquals(out.format(in.parse((year - 1) + "-12-31")), days.get(days.size() - 1));
        // Public holidays get the holiday colour, others black.
        RecyclerView.LayoutManager rows = page.recyclerView.getLayoutManager();
        // These rows exist because texts laid the list out above; the server's data for year - 1
        // is expected to put a public holiday at child 1 and another kind at child 3.
        assertEquals(app.getColor(R.color.holiday_text_color), ((TextView) rows.getChildAt(1).findViewById(R.id.day)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.black), ((TextView) rows.getChildAt(3).findViewById(R.id.day)).getCurrentTextColor());
    }

    @Test
    public void monthPageMarksPublicAndOtherHolidaysAndNamesCountry() throws Exception {
        prefs.edit().putString("HolidayCountry", "US").commit();
        startMainAndFetch();
        // A second activity built after the fetch, so its month page reads lists that are already
        // stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // The month page is found under tag "f0" and the holidays page under "f2".
        MonthFragment month = (MonthFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        View view = month.getView();
        assertEquals("Holidays (US)", ((TextView) view.findViewById(R.id.month_txt_title)).getText().toString());
        // One click per month from the current one up to December; in December the loop does not
        // run.
        for (int m = Calendar.getInstance().get(Calendar.MONTH); m < Calendar.DECEMBER; m++) view.findViewById(R.id.next).performClick();
        // The decorators are built after the lists load; waiting for both keeps the span checks
        // from running too early.
        waitFor(() -> month.getPublicHolidayDecorator() != null && month.getNormalHolidayDecorator() != null);

        int accent = app.getColor(R.color.colorAccent);
        int gray = app.getColor(R.color.gray);
        // Public holidays take the accent colour, other holidays gray.
        assertMarked(view, LocalDate.of(year, 12, 25), accent);
        assertMarked(view, LocalDate.of(year, 12, 31), gray);
        // Moves to December's first weekday, since DayOfWeek values 6 and 7 are Saturday and
        // Sunday; e.g. a Saturday the 1st advances to Monday the 3rd.
        LocalDate weekday = LocalDate.of(year, 12, 1);
        while (weekday.getDayOfWeek().getValue() > 5) weekday = weekday.plusDays(1);
        // A plain weekday with no holiday in the server's data must carry no colour spans at all.
        assertTrue(colors(view, weekday).isEmpty());
        // The month's holidays are listed below the grid.
        assertEquals(View.VISIBLE, month.getHolidayContainer().getVisibility());
        // The list below the grid holds only the shown month's holidays, in date order.
        assertEquals(Arrays.asList("Christmas Day", "New Year's Eve"), texts(month.getHolidayRecyclerView(), R.id.description));
    }

    @Test
    public void countryPickStoresCodeResetsDateAndFetchesItsHolidays() throws Exception {
        prefs.edit().putString("HolidayCountry", "US").commit();
        MainActivity main = startMainAndFetch();
        HolidayFragment page = holidaysPage(main);
        // Picks year - 1 on the holidays page so the test can later check that the page keeps that
        // year after the country changes.
        page.getView().findViewById(R.id.change_year).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Switches back to the month page before moving it to December.
        main.bottomNav.setSelectedItemId(R.id.menu_today);
        idle(0);
        MonthFragment month = (MonthFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        for (int m = Calendar.getInstance().get(Calendar.MONTH); m < Calendar.DECEMBER; m++) month.getView().findViewById(R.id.next).performClick();
        ListView settings = openCountryDialog(main);
        // The country list appears in a new dialog after a request; comparing list views tells it
        // apart from the settings list still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != settings);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> names = items(list);
        List<String> sorted = new ArrayList<>(names);
        // sort(null) uses natural String order, so the names must already arrive sorted.
        sorted.sort(null);
        assertEquals(sorted, names);
        assertTrue(names.contains("United States"));

        list.performItemClick(null, names.indexOf("Germany"), 0);
        assertEquals("DE", prefs.getString("HolidayCountry", null));
        // Defaulting to -1 tells a stamp reset to 0 apart from a missing key; picking a country
        // must write 0 so the next fetch runs.
        assertEquals(0L, prefs.getLong("LastDownloadedHolidayDate", -1L));
        // The stamp turning non-zero shows that the refetch for the new country completed.
        waitFor(() -> prefs.getLong("LastDownloadedHolidayDate", 0L) != 0L);
        assertTrue(names(stored("current_holiday_list")).contains("Tag der Deutschen Einheit"));

        // Both pages follow the new country once its lists are stored: the holidays page in the
        // year it shows, the month page in its title, its list and its marks.
        waitFor(() -> page.titleView.getText().toString().equals("DE Holidays (" + (year - 1) + ")"));
        assertEquals(Arrays.asList("Neujahr", "Tag der Arbeit", "Tag der Deutschen Einheit", "Nikolaustag", "Erster Weihnachtstag"),
                texts(page.recyclerView, R.id.holiday));
        View view = month.getView();
        // Waits until 25 December is marked again and 31 December has lost the gray mark that only
        // the US list gave it.
        waitFor(() -> !colors(view, LocalDate.of(year, 12, 25)).isEmpty() && !colors(view, LocalDate.of(year, 12, 31)).contains(app.getColor(R.color.gray)));
        assertEquals("Holidays (DE)", ((TextView) view.findViewById(R.id.month_txt_title)).getText().toString());
        assertEquals(Arrays.asList("Nikolaustag", "Erster Weihnachtstag"), texts(month.getHolidayRecyclerView(), R.id.description));
        // Nikolaustag is not a public holiday, so it is marked gray; assertMarked skips it when it
        // falls on a Sunday.
        assertMarked(view, LocalDate.of(year, 12, 6), app.getColor(R.color.gray));
    }

    @Test
    public void failedCountryRequestShowsDisclaimer() throws Exception {
        // A server error, then no server at all: each closes the loading dialog and explains.
        MockWebServer server = new MockWebServer();
        // With fail-fast set, an empty queue answers every request with a 500.
        QueueDispatcher errors = new QueueDispatcher();
        errors.setFailFast(new MockResponse().setResponseCode(500));
        server.setDispatcher(errors);
        server.start();
        Utils.holidayApiUrl = server.url("/v1").toString();
        for (int i = 0; i < 2; i++) {
            // Second round: with the server shut down the request cannot connect at all.
            if (i == 1) server.shutdown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(0);
            openCountryDialog(main);
            // Only the disclaimer has a message view, which tells it apart from the settings list
            // and the loading dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
            Dialog disclaimer = ShadowDialog.getLatestDialog();
            assertTrue(disclaimer.isShowing());
            assertEquals(app.getString(R.string.disclaimer_desc), ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
            // The static loading dialog reference must be cleared on failure.
            assertNull(Util.loadingDialog);
            // Dismissed so the next round cannot find this dialog again.
            disclaimer.dismiss();
        }
    }

    @Test
    public void holidayAlarmsFireTheirNotifications() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Two holidays on one date each get their alarms and notifications.
        String[] names = {"Far", "Near", "Also near", "Past"};
        // Days from today: one holiday ten days ahead, two on the same day three days ahead, one
        // yesterday.
        int[] inDays = {10, 3, 3, -1};
        List<HolidayDataModel> holidays = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HolidayDataModel holiday = new HolidayDataModel();
            holiday.name = names[i];
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, inDays[i]);
            holiday.date = format.format(day.getTime());
            holidays.add(holiday);
        }
        // Called directly with a hand-built list, so no server is involved.
        AlarmUtils.scheduleHolidayAlarms(app, holidays);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) times.add(alarm.triggerAtTime);
        List<Long> expected = new ArrayList<>();
        // Pairs of day offset and hour: Far (day 10) gives 8:00 on the day plus 20:00 on days 9
        // and 5; each near holiday gives 8:00 on day 3 and 20:00 on day 2, its five-days-before
        // alarm falls on day -2 and is dropped, and Past gets nothing, seven in all.
        for (int[] at : new int[][]{{10, 8}, {9, 20}, {5, 20}, {3, 8}, {2, 20}, {3, 8}, {2, 20}}) {
            Calendar time = Calendar.getInstance();
            // startOfDay zeroes the time, so only the day offset and the hour are set on top.
            time.setTime(Utils.startOfDay(time.getTime()));
            time.add(Calendar.DAY_OF_MONTH, at[0]);
            time.set(Calendar.HOUR_OF_DAY, at[1]);
            expected.add(time.getTimeInMillis());
        }
        // Scheduling order is not asserted, so both sides are sorted; the duplicated day 3 and day
        // 2 times must each appear twice, one per near holiday.
        times.sort(null);
        expected.sort(null);
        assertEquals(expected, times);

        // Firing every scheduled alarm should post one notification per alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) alarms().fireAlarm(alarm);
        idle(0);
        List<String> titles = new ArrayList<>();
        for (Notification notification : Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            assertEquals("reminder_channel_2", notification.getChannelId());
            // A tap opens the app.
            assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        titles.sort(null);
        // Each title is the offset's label, ": " and the holiday name, e.g. the one-day label
        // followed by ": Near".
        String event = app.getString(R.string.event), oneDay = app.getString(R.string.alarm_one_day), fiveDays = app.getString(R.string.alarm_five_days);
        List<String> want = new ArrayList<>(Arrays.asList(event + ": Far", oneDay + ": Far", fiveDays + ": Far", event + ": Near", oneDay + ": Near",
                event + ": Also near", oneDay + ": Also near"));
        want.sort(null);
        assertEquals(want, titles);
    }

    private MainActivity startMainAndFetch() throws Exception {
        // Any change from this value counts as completion, so it also works when a stamp is
        // already stored.
        long before = prefs.getLong("LastDownloadedHolidayDate", 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> prefs.getLong("LastDownloadedHolidayDate", 0L) != before);
        return main;
    }

    /** The bottom bar's holidays item, then the page it shows. */
    private static HolidayFragment holidaysPage(MainActivity main) throws Exception {
        main.bottomNav.setSelectedItemId(R.id.menu_settings);
        // One looper pass lets the fragment switch commit so the tag lookup finds it.
        idle(0);
        return (HolidayFragment) main.getSupportFragmentManager().findFragmentByTag("f2");
    }

    /** The month page drawer's Settings entry, then its "Holiday country" item. */
    private static ListView openCountryDialog(MainActivity main) throws Exception {
        main.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.settings_container).performClick();
        ListView settings = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 0 of the settings list is taken as the country item.
        settings.performItemClick(null, 0, 0);
        return settings;
    }

    private static void assertMarked(View month, LocalDate day, int color) {
        // Sundays are left to the weekend decorator.
        if (day.getDayOfWeek() != DayOfWeek.SUNDAY) assertTrue(colors(month, day).contains(color));
    }

    private static List<Integer> colors(View month, LocalDate day) {
        // The cell is found by a tag built from the date; a date outside the shown month gives no
        // cell and the next line throws.
        TextView cell = month.findViewById(R.id.calendar).findViewWithTag(CalendarDay.a(day));
        List<Integer> colors = new ArrayList<>();
        // Only ForegroundColorSpans on the cell's text are read, so colours a decorator applied in
        // another way would not appear here.
        Spanned text = (Spanned) cell.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) colors.add(span.getForegroundColor());
        return colors;
    }

    private List<HolidayDataModel> stored(String list) {
        // Loads the list stored under the given key; callers iterate it, so it must not be null.
        return Preferences.getInstance().loadList(app, list);
    }

    private static List<String> names(List<HolidayDataModel> holidays) {
        List<String> names = new ArrayList<>();
        for (HolidayDataModel holiday : holidays) names.add(holiday.name);
        return names;
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // Each adapter item is turned into its string form, which is what the dialog shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(String.valueOf(list.getAdapter().getItem(i)));
        return items;
    }

    /** Texts of the laid-out rows' views with the given ids, in row order. */
    private static List<String> texts(RecyclerView list, int... ids) {
        // Fixed exact sizes make the RecyclerView lay out its rows off screen; only rows that fit
        // in 5000 px are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View found = list.getChildAt(i).findViewById(id);
                if (found != null) texts.add(((TextView) found).getText().toString());
            }
        }
        return texts;
    }

    private static ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static void idle(long ms) throws InterruptedException {
        // A do-while, so even a zero wait idles the looper once.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            // The sleep lets background threads make progress between looper passes.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more pass after the condition holds, so work posted alongside the change also runs
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }
}
