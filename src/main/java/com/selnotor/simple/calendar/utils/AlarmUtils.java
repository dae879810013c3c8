package com.selnotor.simple.calendar.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.models.HolidayDataModel;
import com.selnotor.simple.calendar.preferences.Preferences;
import com.selnotor.simple.calendar.receivers.AlarmReceiver;
import com.selnotor.simple.calendar.receivers.HolidayAlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

//Managing alarms related to holidays and note reminders.
/*
 * scheduleHolidayAlarms(Context context, List<HolidayDataModel> currentHolidayList)
 * cancelHolidayAlarms(Context context)
 * getDateOffset(int offset, Date note)
 * cancelHolidayAlarm(Context context, Date date, int offset, String name)
 * cancelReminderAlarm(Context context, Date note)*/
public class AlarmUtils {

    // Method to schedule alarms for holidays
    public static void scheduleHolidayAlarms(Context context, List<HolidayDataModel> currentHolidayList) {
        // Check if the list is not null
        if (currentHolidayList != null) {
            // Loop through each holiday in the list
            for (int i = 0; i < currentHolidayList.size(); i++) {
                // Sets up to three alarms per holiday: 8:00 on the day, 20:00 one day before and
                // 20:00 five days before. Each is set only if its check is still in the future.
                // Unparseable dates are skipped.
                HolidayDataModel holidayDataModel = currentHolidayList.get(i);
                // Parse the holiday date from string to Date
                Date dateAlarmDate = Utils.parseDate(holidayDataModel.date);

                // Check for successful parsing
                if (dateAlarmDate != null) {
                    // Schedule the first alarm for the holiday
                    if (dateAlarmDate.getTime() > System.currentTimeMillis()) {
                        // Create an intent for the alarm
                        Intent intent = new Intent(context, HolidayAlarmReceiver.class);
                        // The holiday's name as data sets apart holidays on the same date.
                        intent.setData(holidayUri(holidayDataModel.name));
                        // Set the holiday name in the intent
                        intent.putExtra("holiday_name_key", context.getString(R.string.event) + ": " + holidayDataModel.name);

                        // Request code is the holiday instant in epoch seconds, cast to int. For
                        // example, 1700000000000 ms gives 1700000000. Values above 2147483647
                        // seconds wrap to negative. cancelHolidayAlarm rebuilds this same code
                        // with index 0, so both formulas must stay equal.
                        int holidayPosition = (int) (dateAlarmDate.getTime() / 1000);
                        // Set the request code in the intent
                        intent.putExtra("request_code_key", holidayPosition);

                        // Creating a Calendar instance to set the alarm time
                        Calendar calendar = Calendar.getInstance();
                        // Set the calendar time to the holiday date
                        calendar.setTimeInMillis(dateAlarmDate.getTime());
                        // Set the alarm time to 8:00 AM
                        calendar.set(Calendar.HOUR_OF_DAY, 8);
                        // The future check above uses the parsed instant, not this 8:00 time.
                        calendar.set(Calendar.MINUTE, 0);
                        // Milliseconds are not cleared, so any millisecond part of the parsed
                        // instant carries over to the alarm time.
                        calendar.set(Calendar.SECOND, 0);

                        // Set up the alarm using an alarm manager

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // A later call with the same request code and an equal intent (the same
                        // holiday's) replaces this alarm instead of adding one, because extras are
                        // not part of intent equality. Running the schedule again therefore does
                        // not duplicate alarms.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                PendingIntent.getBroadcast(context,
                                        holidayPosition, intent, PendingIntent.FLAG_MUTABLE));

                    }

                    // Schedule the second alarm for the holiday (1 day before)
                    Calendar calendarDateOffset = getDateOffset(-1, dateAlarmDate);
                    // The check uses the holiday instant minus one day, not the 20:00 firing time.
                    // cancelHolidayAlarms repeats the same three checks.
                    if (calendarDateOffset.getTimeInMillis() > System.currentTimeMillis()) {
                        // Create an intent for the alarm
                        Intent intent = new Intent(context, HolidayAlarmReceiver.class);
                        intent.setData(holidayUri(holidayDataModel.name));
                        // Set the holiday name and "One Day" in the intent
                        intent.putExtra("holiday_name_key", context.getString(R.string.alarm_one_day) + ": " + holidayDataModel.name);

                        // Starts from the holiday instant, moves to 20:00, then steps back by
                        // days. Calendar.add keeps the wall-clock time across month ends; for
                        // example, March 1 gives 20:00 on the last day of February.
                        Calendar calendar = Calendar.getInstance();
                        // Set the calendar time to the holiday date
                        calendar.setTimeInMillis(dateAlarmDate.getTime());
                        // Set the alarm time to 8:00 PM
                        calendar.set(Calendar.HOUR_OF_DAY, 20);
                        // The minute and second are cleared as for the first alarm; milliseconds
                        // are not.
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        // Subtract 1 day from the calendar
                        calendar.add(Calendar.DAY_OF_MONTH, -1);

                        //to give every alarm an defined request code
                        int holidayPosition = ((int) (dateAlarmDate.getTime() / 1000)) - 1;
                        // Epoch seconds minus the day offset: 1700000000 becomes 1699999999 here
                        // and 1699999995 for the five-day alarm. These values must match the -1
                        // and -5 indexes passed to cancelHolidayAlarm.
                        intent.putExtra("request_code_key", holidayPosition);

                        // Set up the alarm using an alarm manager
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // Same replace-on-reschedule behaviour as the first alarm.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                PendingIntent.getBroadcast(context,
                                        holidayPosition, intent, PendingIntent.FLAG_MUTABLE));

                    }

                    // Schedule the third alarm for the holiday (5 days before)
                    Calendar calendarDateOffset5 = getDateOffset(-5, dateAlarmDate);
                    // Checked against the holiday instant minus five days, not the 20:00 time it
                    // fires.
                    if (calendarDateOffset5.getTimeInMillis() > System.currentTimeMillis()) {
                        // Create an intent for the alarm
                        Intent intent = new Intent(context, HolidayAlarmReceiver.class);
                        intent.setData(holidayUri(holidayDataModel.name));
                        // Set the holiday name and "Five Days" in the intent
                        intent.putExtra("holiday_name_key", context.getString(R.string.alarm_five_days) + ": " + holidayDataModel.name);

                        // Same construction as the one-day alarm, stepping back five days instead.
                        Calendar calendar = Calendar.getInstance();
                        // Set the calendar time to the holiday date
                        calendar.setTimeInMillis(dateAlarmDate.getTime());
                        // Set the alarm time to 8:00 PM
                        calendar.set(Calendar.HOUR_OF_DAY, 20);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        // Subtract 5 day from the calendar
                        calendar.add(Calendar.DAY_OF_MONTH, -5);

                        //to give every alarm an defined request code
                        int holidayPosition = ((int) (dateAlarmDate.getTime() / 1000)) - 5;
                        // Pairs with index -5 in cancelHolidayAlarms.
                        intent.putExtra("request_code_key", holidayPosition);

                        // Set up the alarm using an alarm manager

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // RTC_WAKEUP fires even while the device sleeps; set() allows the system
                        // to deliver late.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                PendingIntent.getBroadcast(context,
                                        holidayPosition, intent, PendingIntent.FLAG_MUTABLE));

                    }
                }
            }
        }
    }

    // Method to cancel alarms for holidays
    public static void cancelHolidayAlarms(Context context) {
        // Get the list of holiday
        List<HolidayDataModel> currentHoliday = Preferences.getInstance().loadList(context, "current_holiday_list");
        // Check if the list is not null
        if (currentHoliday != null) {
            // Loop through each holiday in the list
            for (int i = 0; i < currentHoliday.size(); i++) {
                // Only holidays still stored under current_holiday_list are cancelled, and only
                // offsets whose check time is still in the future.
                HolidayDataModel currentHolidayDataModel = currentHoliday.get(i);
                // Parse the holiday date from string to Date
                Date dateAlarmDate = Utils.parseDate(currentHolidayDataModel.date);

                // Check for successful parsing
                if (dateAlarmDate != null) {
                    // Cancel the first alarm for the holiday
                    if (dateAlarmDate.getTime() > System.currentTimeMillis()) {
                        // Index 0 rebuilds the day-of alarm's request code, the plain epoch
                        // seconds.
                        cancelHolidayAlarm(context, dateAlarmDate, 0, currentHolidayDataModel.name);
                    }

                    // Cancel the second alarm for the holiday (1 day before)
                    Calendar calendarDateOffset = getDateOffset(-1, dateAlarmDate);
                    if (calendarDateOffset.getTimeInMillis() > System.currentTimeMillis()) {
                        // -1 must equal the amount subtracted when the one-day alarm was
                        // scheduled.
                        cancelHolidayAlarm(context, dateAlarmDate, -1, currentHolidayDataModel.name);
                    }

                    // Cancel the third alarm for the holiday (5 days before)
                    Calendar calendarDateOffset5 = getDateOffset(-5, dateAlarmDate);
                    if (calendarDateOffset5.getTimeInMillis() > System.currentTimeMillis()) {
                        // -5 must equal the amount subtracted when the five-day alarm was
                        // scheduled.
                        cancelHolidayAlarm(context, dateAlarmDate, -5, currentHolidayDataModel.name);
                    }
                }
            }
        }
    }


    // Method to create a Calendar instance with an offset of 'offset' days from the given 'note' date.
    public static Calendar getDateOffset(int offset, Date note) {
        // Get an instance of Calendar class.
        Calendar calendar = Calendar.getInstance();

        // Set the time of the calendar to the given note date.
        calendar.setTimeInMillis(note.getTime());

        // Add the specified 'offset' to the date.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // Return the calendar instance with the offset days added.
        return calendar;
    }

    // Method to cancel a specific holiday alarm
    public static void cancelHolidayAlarm(Context context, Date dateAlarmDate, int index, String name) {
        // Create an intent for the alarm, equal to the holiday's own
        Intent intent = new Intent(context, HolidayAlarmReceiver.class);
        intent.setData(holidayUri(name));
        // Calculate the holiday position (time in seconds) and add the index
        int holidayPosition = (int) (dateAlarmDate.getTime() / 1000) + index;
        // Create a PendingIntent for the alarm, specifying the holiday position
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, holidayPosition, intent, PendingIntent.FLAG_MUTABLE);
        // Get an instance of AlarmManager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel the alarm using the PendingIntent
        alarmManager.cancel(pendingIntent);
        // Cancel the PendingIntent
        pendingIntent.cancel();
    }

    // The data that tells a holiday's alarm intents from those of another holiday on its date
    private static Uri holidayUri(String name) {
        return Uri.fromParts("holiday", name, null);
    }

    // Method to cancel a note reminder alarm
    public static void cancelReminderAlarm(Context context, Date note) {
        // Create an intent for the alarm
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Calculate the note position (time in seconds) and use it as the request code
        int notePosition = (int) (note.getTime() / 1000);
        // Create a PendingIntent for the alarm, specifying the note position
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notePosition, intent, PendingIntent.FLAG_MUTABLE);
        // Get an instance of AlarmManager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel the alarm using the PendingIntent
        alarmManager.cancel(pendingIntent);
        // Cancel the PendingIntent
        pendingIntent.cancel();
    }
}
