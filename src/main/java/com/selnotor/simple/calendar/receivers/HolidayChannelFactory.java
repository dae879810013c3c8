/*
 * Returns a new high-importance NotificationChannel object on each call. It exists only from API
 * 26, and it does nothing until it is passed to NotificationManager.createNotificationChannel.
 */
package com.selnotor.simple.calendar.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The channel that holiday alarms are posted to; HolidayAlarmReceiver uses the id
 * "reminder_channel_2".
 */
public final class HolidayChannelFactory {
    public static NotificationChannel createHolidayChannel() {
        return new NotificationChannel("reminder_channel_2", "Holiday reminders", NotificationManager.IMPORTANCE_HIGH);
    }
}
