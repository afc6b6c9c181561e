package notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts under id 100, the foreground notice's id, so each notice replaces the bridge's current one.
 */
public final class NotificationSender {
    private final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    public void send(Notification notification) {
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, notification);
    }
}
