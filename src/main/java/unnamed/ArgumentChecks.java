package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Null checks for the file filters, and the channel that note reminders are posted to.
 */
public final class ArgumentChecks {
    public static void check(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    /**
     * The channel id must stay "reminder_channel_1": AlarmReceiver builds its notifications with
     * it.
     */
    public static NotificationChannel createReminderChannel() {
        return new NotificationChannel("reminder_channel_1", "Note reminders", NotificationManager.IMPORTANCE_HIGH);
    }
}
