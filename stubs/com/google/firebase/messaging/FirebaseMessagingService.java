// Stand-in for Firebase's FirebaseMessagingService (not served here): hands each messaging intent
// to onMessageReceived, then stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each intent with the action "com.google.firebase.MESSAGING_EVENT". */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The message is built from the intent's extras, or from no extras when it has none. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // This runs on the main thread, whereas the real service calls onMessageReceived off
            // it.
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
