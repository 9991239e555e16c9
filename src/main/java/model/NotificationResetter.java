package model;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears the notifications on show once the player changed which notifications he wants.
 */
public class NotificationResetter {

    public NotificationResetter() {
    }

    public void resetNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
