// Stand-in for the renamed androidx service helper that puts a service in the foreground with a
// foreground service type: f for API 29 to 33, g from API 34; both use the notice id 100.
package androidx.lifecycle;

import android.app.Notification;
import android.app.Service;

public final class w {
    private w() {
    }

    public static void f(Service service, Notification notification, int type) {
        service.startForeground(100, notification, type);
    }

    public static void g(Service service, Notification notification, int type) {
        service.startForeground(100, notification, type);
    }
}
