package com.selnotor.simple.calendar.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnotor.simple.calendar.R;
import com.selnotor.simple.calendar.activities.SplashActivity;

/*
* onMessageReceived(RemoteMessage message) // handling a message from firebase and navigate to the splash screen*/
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only messages that carry a notification payload post anything; other messages do nothing
     * here.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String body;
        // if there is payload/ body message come into app
        if (message.getNotification() != null) {
            // body can be null and is shown as it is.
            body = message.getNotification().getBody();

            // This Intent object will specify the source and target components that the Android system
            // will use to handle this notification when the user interacts with it.
            Intent intent = new Intent(this, SplashActivity.class);

            // FLAG_ACTIVITY_CLEAR_TOP. will cause any existing task that would be associated with the activity to be cleared
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 together with FLAG_ONE_SHOT lets the tap open SplashActivity once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // set the type of notification to default sound for notification (Intent.Type)
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Build the notification using the NotificationCompat.Builder.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    this, "1")// the id of the channel
                    .setSmallIcon(R.mipmap.ic_launcher)// the small icon.
                    .setContentTitle(getResources().getString(R.string.app_name))// the title of the notification.
                    .setContentText(body)// the body of the notification.
                    .setAutoCancel(true)// deleting the notifications automatically.
                    .setSound(uri)// set the type of notification to default sound for notification (Intent.Type)
                    .setContentIntent(pendingIntent);// the pendingInt that contain the action of notification

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // Channel setup runs on every message. Creating an existing channel again does not
            // reset the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = MessageChannelFactory.createMessageChannel();
                notificationBuilder.setChannelId("1234");
                notificationManager.createNotificationChannel(channel);
            }
            // A fixed id means each new message replaces the previous notification instead of
            // adding another.
            int notificationId = 123;
            notificationManager.notify(notificationId, notificationBuilder.build());

        }
    }
}
