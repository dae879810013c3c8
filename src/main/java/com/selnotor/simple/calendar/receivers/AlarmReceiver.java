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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.database.NoteEntity;
import com.selnotor.simple.calendar.utils.NavigationUtils;

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Posts a note reminder. Missing extras default to 0 for the request code and id and to null
     * for the content.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("TAG", "onReceive: ");
        // retrieving the notification details.
        int requestCode = intent.getIntExtra("request_code_key", 0);

        // Only id and content come from the intent; every other NoteEntity field keeps whatever
        // new NoteEntity() gives it.
        NoteEntity note = new NoteEntity();
        note.id = intent.getIntExtra("note_id_key", 0);
        note.content = intent.getStringExtra("note_content_key");

        // intent for opening Editor Activity for this note.
        Intent actionIntent = NavigationUtils.createEditorIntent(context, note);

        // PendingIntent that encapsulates the actionIntent.
        PendingIntent actionPendingIntent = PendingIntent.getActivity(context,
                requestCode, actionIntent, PendingIntent.FLAG_IMMUTABLE);

        // Get a NotificationManager to post a notification.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Register a NotificationChannel if not registered yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder below uses "reminder_channel_1", which has to be this channel's id on
            // Android O and later. Creating an existing channel again does not reset the user's
            // settings for it.
            NotificationChannel channel = ReminderChannelFactory.createReminderChannel();
            notificationManager.createNotificationChannel(channel);
        }

        // Configure the notification content.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminder_channel_1");

        builder.setSmallIcon(R.mipmap.ic_launcher);

        // The title is null when the content extra is missing.
        builder.setContentTitle(note.content);

        builder.setContentIntent(actionPendingIntent);

        // Remove the notification as soon as user taps on it.
        builder.setAutoCancel(true);

        // Get the default notification sound to be played upon arrival.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Applies only below Android O; from O on, the channel's sound is used. requestCode is
        // also the notification id, so each alarm replaces only its own notification.
        builder.setSound(sound);

        // Post the notification using the application-defined key.
        notificationManager.notify(requestCode, builder.build());
    }
}
