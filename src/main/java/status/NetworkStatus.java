package status;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class NetworkStatus {
    private NetworkStatus() {
    }

    /**
     * 0 (PERMISSION_GRANTED) when notifications may be posted. Before API 33 no permission is needed.
     */
    public static int getStatus(Context context) {
        if (Build.VERSION.SDK_INT < 33) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
    }
}
