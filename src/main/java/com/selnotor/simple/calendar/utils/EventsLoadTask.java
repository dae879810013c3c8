/*
 * Queries run on whatever thread calls run. The results are then handed to handler wrapped in an
 * EventsResultRunnable, so callback fires on the handler's thread. Each branch reads the calendar
 * provider's event rows whose start lies in the month around time and builds a HolidayModel per
 * kept row. It fills each kept row's url through a further provider query per event, then sorts
 * the list. All state is fixed in the constructor, and activity supplies the ContentResolver, so
 * it must still be usable when run executes.
 */
package com.selnotor.simple.calendar.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.selnotor.simple.calendar.models.HolidayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Loads calendar-provider events for the month containing time, with reminder minutes, and posts
 * them to handler. Mode 0 keeps only events covering the selected day. Any other mode keeps every
 * event starting in that month. Results are tagged 0 or 1 accordingly.
 */
public final class EventsLoadTask implements Runnable {
    public final int mode;
    /**
     * Epoch milliseconds of the selected moment; run unboxes it into a Date, so it must not be
     * null.
     */
    public final Long time;

    public final Activity activity;
    public final Handler handler;
    public final Utils.EventsCallback callback;

    /**
     * The activity is kept only for its ContentResolver, while handler decides which thread later
     * invokes callback.
     */
    public EventsLoadTask(Long time, FragmentActivity activity, Handler handler, Utils.EventsCallback callback, int mode) {
        this.mode = mode;
        this.time = time;
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only mode 0 has its own branch; every other value, negative ones included, takes the
        // default month listing.
        switch (mode) {
            case 0: {
                // This one pattern both formats the start and end strings and parses them back in
                // the sort below, so the two uses must stay identical. The hh and a give a 12-hour
                // clock with AM/PM, and only minute precision survives.
                final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
                Date selectedDay = new Date(time);
                Log.i("EventSelect", dateTimeFormat.format(time));

                ArrayList<HolidayModel> holidays = new ArrayList<>();

                // Builds the inclusive month window in local time. For a time on the 15th at
                // 10:30, the start is the 1st at 00:00:00.000 and the end is the month's last day
                // at 23:59:59.999, because moving from the 1st to the next month's 1st and
                // stepping back one millisecond lands on the last day whatever its length.
                Calendar c = Calendar.getInstance();
                c.setTime(selectedDay);
                c.set(Calendar.DAY_OF_MONTH, 1); // Set the calendar date to the START of month
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                long startTime = c.getTimeInMillis();
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DAY_OF_MONTH, 1); // First day of next month; minus one millisecond gives the END of this month
                c.add(Calendar.MILLISECOND, -1);
                long endTime = c.getTimeInMillis();

                Log.i("EventSelectS", Utils.formatDateTime(startTime));
                Log.i("EventSelectE", Utils.formatDateTime(endTime));

                String[] args = new String[]{String.valueOf(startTime), String.valueOf(endTime)};

                // Only rows whose dtstart falls inside the window come back, so an event that
                // began in an earlier month is not seen even if it covers the selected day.
                // Columns are read by position below, so the projection's order must not change.
                Cursor cursor = activity.getContentResolver().query(
                        CalendarContract.Events.CONTENT_URI,
                        new String[]{"_id", "title", "description", "dtstart", "dtend", "eventLocation",
                                "calendar_id", "rrule"},
                        "((dtstart >= ?) AND (dtstart <= ?))",
                        args,
                        null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        HolidayModel holiday = new HolidayModel();
                        // Fields are filled by column position: title goes to countryCode,
                        // description to note, eventLocation to type, calendar_id to name and
                        // rrule to source.
                        holiday.id = cursor.getString(0);
                        holiday.countryCode = cursor.getString(1);
                        holiday.note = cursor.getString(2);
                        String startDateString = cursor.getString(3);
                        String endDateString = cursor.getString(4);
                        holiday.type = cursor.getString(5);
                        holiday.name = cursor.getString(6);
                        holiday.source = cursor.getString(7);

                        // dtstart and dtend arrive as strings of epoch milliseconds. A row with no
                        // dtend, which the provider allows for recurring events that carry a
                        // duration instead, is dropped just below, and its continue still advances
                        // through the while condition.
                        Date startDate = startDateString != null ? new Date(Long.parseLong(startDateString)) : null;
                        Date endDate = endDateString != null ? new Date(Long.parseLong(endDateString)) : null;

                        holiday.startDate = (startDate != null) ? dateTimeFormat.format(startDate) : null;
                        holiday.endDate = (endDate != null) ? dateTimeFormat.format(endDate) : null;

                        if (startDate == null || endDate == null)
                            continue;

                        // Check if the selected day is between start and end dates, inclusive
                        selectedDay = Utils.startOfDay(selectedDay);
                        // Both ends are cut to local midnight so the test compares calendar days
                        // only. An event from the 15th at 09:00 to the 16th at 08:00 becomes days
                        // 15 to 16, so it is kept for a selected 15th or 16th but not for the
                        // 17th.
                        Date eventStartDate = Utils.startOfDay(startDate);
                        Date eventEndDate = Utils.startOfDay(endDate);
                        // The equality term only matters when the end day is earlier than the
                        // start day, since otherwise a day equal to the start is neither before
                        // the start nor after the end; such an event is still kept on its start
                        // day.
                        if ((selectedDay.before(eventStartDate) || selectedDay.after(eventEndDate))
                                && !selectedDay.equals(eventStartDate)) {
                            continue;
                        }

                        readReminder(holiday);
                        holidays.add(holiday);
                    } while (cursor.moveToNext());
                }
                // Closed whether or not it had rows.
                if (cursor != null) {
                    cursor.close();
                }

                // Every kept item has a non-null startDate, because rows without one were skipped.
                // Parsing the formatted text back orders by minute, and a ParseException makes the
                // pair compare equal.
                holidays.sort(new Comparator<HolidayModel>() {
                    @Override
                    public int compare(HolidayModel holiday1, HolidayModel holiday2) {
                        int result = 0;
                        try {
                            Date startDate1 = dateTimeFormat.parse(holiday1.startDate);
                            Date startDate2 = dateTimeFormat.parse(holiday2.startDate);
                            result = startDate1.compareTo(startDate2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });

                // Tag 0 marks the single-day result.
                handler.post(new EventsResultRunnable(callback, holidays, 0));
                break;
            }
            default: {
                Date date = new Date(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.DAY_OF_MONTH, 1); // Set the calendar date to the START of month
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startOfMonth = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1); // First day of next month; minus one millisecond gives the END of this month
                calendar.add(Calendar.MILLISECOND, -1);
                long endOfMonth = calendar.getTimeInMillis();

                String[] args = new String[]{String.valueOf(startOfMonth), String.valueOf(endOfMonth)};
                // Match dates between start and end of month
                Cursor cursor = activity.getContentResolver().query(
                        CalendarContract.Events.CONTENT_URI,
                        new String[]{"_id", "title", "description", "dtstart", "dtend", "eventLocation",
                                "calendar_id", "rrule"},
                        "((dtstart >= ?) AND (dtstart <= ?))",
                        args,
                        null);

                // Unlike mode 0, no day filter is applied, and rows with a null dtend are kept
                // with endDate left null.
                ArrayList<HolidayModel> events = new ArrayList<>();
                if (cursor != null && cursor.moveToFirst()) {
                    events.clear();
                    do {
                        HolidayModel holidaydata = new HolidayModel();
                        holidaydata.id = cursor.getString(0);
                        holidaydata.countryCode = cursor.getString(1);
                        holidaydata.note = cursor.getString(2);
                        String startDate = cursor.getString(3);
                        String endDate = cursor.getString(4);
                        holidaydata.type = cursor.getString(5);
                        holidaydata.name = cursor.getString(6);
                        holidaydata.source = cursor.getString(7);
                        // Utils.formatDateTime shares the pattern used in mode 0, so both branches
                        // produce strings of the same shape.
                        holidaydata.startDate = (startDate != null) ? Utils.formatDateTime(Long.parseLong(startDate)) : null;
                        holidaydata.endDate = (endDate != null) ? Utils.formatDateTime(Long.parseLong(endDate)) : null;
                        readReminder(holidaydata);
                        events.add(holidaydata);

                        // The whole list is re-sorted after each added row. The comparison is on
                        // the formatted text rather than on parsed dates: since every row starts
                        // in the same month and year, the two-digit day decides first and then the
                        // 12-hour clock text.
                        events.sort(new Comparator<HolidayModel>() {
                            @Override
                            public int compare(HolidayModel data1, HolidayModel data2) {
                                return data1.startDate.compareTo(data2.startDate);
                            }
                        });
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                handler.post(new EventsResultRunnable(callback, events, 1));
            }
        }
    }

    /**
     * Reminders are queried separately for each event id. With several reminders, url ends up
     * holding the last reminder's minutes. With none, url is left unset.
     */
    private void readReminder(HolidayModel holidaydata) {
        String[] args = new String[]{holidaydata.id};
        // Selects the reminder rows whose EVENT_ID equals this event's id; only the MINUTES column
        // is read.
        Cursor reminderCursor = activity.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, new String[]{CalendarContract.Reminders._ID, CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.EVENT_ID, CalendarContract.Reminders.METHOD}, CalendarContract.Reminders.EVENT_ID + " = ?", args, null);
        if (reminderCursor != null && reminderCursor.moveToFirst()) {
            do {
                int columnIndex = reminderCursor.getColumnIndexOrThrow(CalendarContract.Reminders.MINUTES);
                // Each row overwrites url, so a 15-minute reminder is stored as the text 15, and
                // the provider's last row wins.
                holidaydata.url = String.valueOf(reminderCursor.getInt(columnIndex));
            } while (reminderCursor.moveToNext());
        }
        if (reminderCursor != null) {
            reminderCursor.close();
        }
    }
}
