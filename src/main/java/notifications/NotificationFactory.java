/*
 * Builds bridge notifications that show the same text collapsed and in the expanded big-text view,
 * with a stock upload icon.
 */
package notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public final class NotificationFactory {
    private NotificationFactory() {
    }

    /**
     * Builds a bridge notice on the given channel; channels exist only from API 26.
     */
    public static Notification create(Context context, String title, String text, String channelId) {
        // On earlier releases channelId goes unused, so callers can pass it on every release.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        return builder.setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .build();
    }
}
