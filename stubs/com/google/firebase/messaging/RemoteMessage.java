// Stand-in for Firebase's RemoteMessage (not served here): a message read from a Bundle, whose
// notification part is the keys "notification_title" and "notification_body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Notification notification;

    /** The message has a notification when the bundle holds either notification key. */
    public RemoteMessage(Bundle bundle) {
        if (bundle.containsKey("notification_title") || bundle.containsKey("notification_body"))
            notification = new Notification(bundle.getString("notification_title"), bundle.getString("notification_body"));
        else
            notification = null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
