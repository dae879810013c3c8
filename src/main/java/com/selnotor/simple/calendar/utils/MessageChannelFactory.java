/*
 * Returns a new channel at default importance, lower than the high importance of the two reminder
 * channels; it needs API 26 and registration with NotificationManager.
 */
package com.selnotor.simple.calendar.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The channel that push messages are posted to; MyFirebaseMessagingService sets the id "1234" on
 * its notifications.
 */
public final class MessageChannelFactory {
    public static NotificationChannel createMessageChannel() {
        return new NotificationChannel("1234", "Messages", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
