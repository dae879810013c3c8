package com.selnotor.simple.calendar.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.SplashActivity;

public class HolidayAlarmReceiver extends BroadcastReceiver {

    /**
     * Posts a holiday alarm. AlarmUtils puts the offset label into the title extra and a separate
     * request code for each offset, so the three alarms of one holiday stay separate
     * notifications.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Retrieving the notification details
        int requestCode = intent.getIntExtra("request_code_key", 0);
        // Null when the extra is missing; the notification is then posted without a title.
        String alarmTitle = intent.getStringExtra("holiday_name_key");

        // PendingIntent for the notification: a tap opens the app at its start screen.
        PendingIntent alarmPendingIntent = PendingIntent.getActivity(context,
                0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Get a NotificationManager to post a notification.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Register a NotificationChannel if not registered yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder below uses "reminder_channel_2", which has to be this channel's id on
            // Android O and later. Creating it again keeps the user's settings.
            NotificationChannel channel = HolidayChannelFactory.createHolidayChannel();
            notificationManager.createNotificationChannel(channel);
        }

        // Configure the notification content.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminder_channel_2");

        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentTitle(alarmTitle);

        builder.setContentIntent(alarmPendingIntent);

        // Remove the notification as soon as user taps on it.
        builder.setAutoCancel(true);

        // Get the default notification sound to be played upon arrival.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Used only below Android O; from O on, the channel decides the sound.
        builder.setSound(sound);

        // Post the notification using the application-defined key. Holidays on one date share
        // the code; the title, their tag, keeps each one's notification.
        notificationManager.notify(alarmTitle, requestCode, builder.build());



    }
}
