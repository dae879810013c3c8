/*
 * Static helpers shared by the calendar screens. Holiday data is downloaded as a chain of three
 * asynchronous requests. fetchHolidays saves the current year and starts fetchNextYearHolidays,
 * which saves next year and starts fetchPreviousYearHolidays, which saves last year, stamps the
 * download time and asks MainActivity to reload. The LastDownloadedHolidayDate stamp in the
 * AppData preferences gates the chain to once per 14 days, and loadHolidays reads the three saved
 * lists back. The remaining methods format and normalise dates, including those EventsLoadTask
 * uses for its strings and day comparisons.
 */
package com.selnotor.simple.calendar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.MainActivity;
import com.selnotor.simple.calendar.models.HolidayDataModel;
import com.selnotor.simple.calendar.models.HolidayModel;
import com.selnotor.simple.calendar.preferences.Preferences;
import com.selnotor.simple.calendar.view_models.MainViewModel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {
    /**
     * Base URL of the holiday API; runs and tests here point it at a local server.
     */
    public static String holidayApiUrl = "https://holidayapi.com/v1";

    /**
     * Parses a yyyy-MM-dd string in the default locale and returns null instead of throwing when
     * it cannot. SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls
     * into the next year rather than failing.
     */
    public static Date parseDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null; // Return null if parsing fails
        }
    }


    /**
     * Starts the download chain only when a holiday country is stored and the last completed chain
     * is at least 14 days old. A missing stamp reads as 0, the epoch, so a first run downloads.
     */
    public static void fetchHolidays(Activity activity) {
        String homeCountry = Preferences.getInstance().getHolidayCountry(activity);

        if (homeCountry != null) {
            long lastUpdateDate = activity.getSharedPreferences("AppData", Context.MODE_PRIVATE).getLong("LastDownloadedHolidayDate", 0L);

            Date lastUpdate = new Date(lastUpdateDate);
            long currentTimeMillis = System.currentTimeMillis();
            Date currentDate = new Date(currentTimeMillis);

            Calendar lastUpdateCalendar = Calendar.getInstance();
            lastUpdateCalendar.setTime(lastUpdate);

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentDate);

            long diffMillis = currentCalendar.getTimeInMillis() - lastUpdateCalendar.getTimeInMillis();
            // Whole days come from integer division, and the absolute value treats a stamp in the
            // future like one in the past. For example, 13 days 23 hours gives 13 and returns,
            // while 14 days gives 14 and proceeds.
            long diffDays = Math.abs(diffMillis) / (24 * 60 * 60 * 1000);

            if (diffDays < 14) {
                // Holidays were updated less than 2 weeks ago
                return;
            }

            OkHttpClient client = new OkHttpClient();

            // holidayApiUrl must be a URL that HttpUrl.parse accepts; otherwise parse returns null
            // and newBuilder fails.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(holidayApiUrl + "/holidays").newBuilder();
            urlBuilder.addQueryParameter("key", activity.getString(R.string.holidays_key));
            urlBuilder.addQueryParameter("country", homeCountry);
            urlBuilder.addQueryParameter("language", Locale.getDefault().getLanguage());
            // The current year is passed down the chain, which derives next and previous years
            // from it by adding or subtracting one.
            final int year = Calendar.getInstance().get(Calendar.YEAR);

            urlBuilder.addQueryParameter("year", String.valueOf(year));
            String url = urlBuilder.build().toString();

            Request request = new Request.Builder().url(url).build();

            // enqueue returns at once, and both callbacks run later on an OkHttp background
            // thread, not the UI thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is closed on every path that does not read it.
                    if (!response.isSuccessful()) {
                        // On a non-success status the chain stops here. Since the stamp is written
                        // only in the last step, the next fetchHolidays call tries again.
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    // A finishing activity ends the chain without storing anything, and its
                    // response is closed in the else branch.
                    if (!activity.isFinishing()) {
                        List<HolidayDataModel> holidayList = null;
                        try {
                            // string() reads the whole body and closes it. The AlarmUtils calls
                            // run in cancel-then-schedule order, and the list is saved before the
                            // next year's request starts, so that request is sent only after this
                            // step succeeded.
                            holidayList = HolidayDataModel.parseHolidays(response.body().string());
                            AlarmUtils.cancelHolidayAlarms(activity);
                            AlarmUtils.scheduleHolidayAlarms(activity, holidayList);
                            Preferences.getInstance().saveList(activity.getApplicationContext(), holidayList, "current_holiday_list");
                            fetchNextYearHolidays(activity, year);

                        } catch (IOException e) {
                            // A body cut off mid-way keeps the stored lists, as in the later steps.
                            e.printStackTrace();
                        }
                    } else {
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Fetches year + 1 into next_holiday_list and, on success, continues with the previous year.
     * It returns without a request when no holiday country is stored, and calling it directly also
     * runs that last step.
     */
    public static void fetchNextYearHolidays(final Activity activity, final int year) {
        String homeCountry = Preferences.getInstance().getHolidayCountry(activity);

        if (homeCountry == null)
            return;

        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(holidayApiUrl + "/holidays").newBuilder();
        urlBuilder.addQueryParameter("key", activity.getString(R.string.holidays_key));
        urlBuilder.addQueryParameter("country", homeCountry);
        urlBuilder.addQueryParameter("language", Locale.getDefault().getLanguage());

        urlBuilder.addQueryParameter("year", String.valueOf(year + 1));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                if (!activity.isFinishing()) {
                    // Hops to the UI thread only to create and start the AsyncTask; the body is
                    // still read in doInBackground, off the main thread. The response is captured
                    // by the inner classes and consumed there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... voids) {
                                    try {
                                        ArrayList<HolidayDataModel> holidays = HolidayDataModel.parseHolidays(response.body().string());
                                        Preferences.getInstance().saveList(activity.getApplicationContext(), holidays, "next_holiday_list");
                                        // The previous-year request is queued only after the
                                        // next-year list has been saved.
                                        fetchPreviousYearHolidays(activity, year);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return "Background Result";
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                }
                            };
                            asyncTask.execute();
                        }
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Last link of the chain: fetches year - 1 into previous_holiday_list, then writes the
     * download stamp and reloads MainActivity's holidays. Unlike the next-year step, the AsyncTask
     * is created directly on the OkHttp callback thread.
     */
    public static void fetchPreviousYearHolidays(final Activity activity, final int year) {
        String homeCountry = Preferences.getInstance().getHolidayCountry(activity);

        if (homeCountry == null)
            return;

        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(holidayApiUrl + "/holidays").newBuilder();
        urlBuilder.addQueryParameter("key", activity.getString(R.string.holidays_key));
        urlBuilder.addQueryParameter("country", homeCountry);
        urlBuilder.addQueryParameter("language", Locale.getDefault().getLanguage());

        urlBuilder.addQueryParameter("year", String.valueOf(year - 1));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                if (!activity.isFinishing()) {

                    AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            try {
                                ArrayList<HolidayDataModel> holidays = HolidayDataModel.parseHolidays(response.body().string());
                                Preferences.getInstance().saveList(activity.getApplicationContext(), holidays, "previous_holiday_list");
                                // The stamp is written only here, after the previous-year list is
                                // saved. A chain that stops at any earlier step leaves the old
                                // stamp, so the next fetchHolidays retries; apply writes the value
                                // asynchronously.
                                SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("AppData", Context.MODE_PRIVATE).edit();
                                editor.putLong("LastDownloadedHolidayDate", System.currentTimeMillis());
                                editor.apply();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return "Background Result";
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // All three lists are stored: the main screen's pages show them.
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).reloadHolidays(0);
                            }
                        }
                    };
                    asyncTask.execute();
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Formats epoch milliseconds with dd/MM/yyyy hh:mm a in the default locale and time zone.
     * Midnight shows as 12:00 AM, since hh runs from 01 to 12. EventsLoadTask stores these strings
     * as event start and end.
     */
    public static String formatDateTime(long dateTime) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateTime);
        return dateFormat.format(c.getTime());
    }

    /**
     * Returns nice-looking, human-readable date
     *
     * @param time unix timestamp
     * @return formatted date String in format of:
     * "March 3, 4:15 PM" or "Tomorrow, 11:20 AM" or "Today, 3:43 PM"
     */
    public static String formatRelativeDate(long time, Context context) {
        // Chooses a format by comparing fields with the current time. A different year prints
        // month, day and year, and a different month prints month and day. Within the same month,
        // day-of-month differences of +1, 0 and -1 give Tomorrow, Today and Yesterday, and other
        // days fall through to the month-and-day form. The last day of a month and the 1st of the
        // next take the month branch, so they never read as Tomorrow.
        Calendar reference = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        if (c.get(Calendar.YEAR) != reference.get(Calendar.YEAR)) {
            // K is the 0-11 hour, so 12:15 PM prints as 0:15 PM.
            return android.text.format.DateFormat.format("MMMM dd yyyy, K:mm aa", c).toString();
        } else if (c.get(Calendar.MONTH) != reference.get(Calendar.MONTH)) {
            return android.text.format.DateFormat.format("MMMM d, K:mm aa", c).toString();
        } else if (c.get(Calendar.DAY_OF_MONTH) - reference.get(Calendar.DAY_OF_MONTH) == 1) {
            return context.getString(R.string.tomorrow) + ", " + android.text.format.DateFormat.format("K:mm aa", c);
        } else if (reference.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
            return context.getString(R.string.today) + ", " + android.text.format.DateFormat.format("K:mm aa", c);
        } else if (reference.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH) == 1) {
            return context.getString(R.string.yesterday) + ", " + android.text.format.DateFormat.format("K:mm aa", c);
        }

        return android.text.format.DateFormat.format("MMMM d, K:mm aa", c).toString();
    }

    public interface NotesCallback {
        void onNotesLoaded(List notes);
    }

    /**
     * The observer is bound to the activity's lifecycle. LiveData calls it on the main thread once
     * notes are available and again whenever a new list is set, until the activity is destroyed.
     */
    public static void observeNotes(FragmentActivity activity, NotesCallback callback) {
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        MainViewModel mainViewModel = viewModelProvider.get(MainViewModel.class);

        mainViewModel.repository.database.noteDao().getAll().observe(activity, notes -> {
            // Call the callback with loaded notes once available
            callback.onNotesLoaded(notes);
        });
    }

    public interface HolidaysCallback {
        void onHolidaysLoaded(List<HolidayDataModel> holidays);
    }

    /**
     * Hands the stored previous, current and next year's holidays, in that order, to the
     * callback. Without an activity there is nothing to read them from.
     */
    public static void loadHolidays(Activity activity, HolidaysCallback callback) {
        if (activity == null) {
            return;
        }
        // A list never saved, or any null from loadList, adds nothing. The callback runs
        // synchronously on the caller's thread, even with an empty list.
        List<HolidayDataModel> holidays = new ArrayList<>();
        for (String list : new String[]{"previous_holiday_list", "current_holiday_list", "next_holiday_list"}) {
            List<HolidayDataModel> stored = Preferences.getInstance().loadList(activity, list);
            if (stored != null) {
                holidays.addAll(stored);
            }
        }
        callback.onHolidaysLoaded(holidays);
    }

    public interface EventsCallback {
        void onEventsLoaded(ArrayList<HolidayModel> events);
    }

    /**
     * Returns a new Date at local midnight of the same day, leaving the argument unchanged: the
     * 15th at 10:30:45.123 becomes the 15th at 00:00:00.000.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
