/*
 * Builds the note-reminder channel at high importance. NotificationChannel needs API 26, and a
 * caller must register the returned object with NotificationManager before any notification can
 * use its id.
 */
package com.selnotor.simple.calendar.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The channel that note reminders are posted to. The channel id must stay "reminder_channel_1":
 * AlarmReceiver builds its notifications with it.
 */
public final class ReminderChannelFactory {
    public static NotificationChannel createReminderChannel() {
        return new NotificationChannel("reminder_channel_1", "Note reminders", NotificationManager.IMPORTANCE_HIGH);
    }
}
