// Stand-in for the profile installer's broadcast receiver. No profile is installed here; the
// result code of the broadcast is set through its diagnostics callback.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
