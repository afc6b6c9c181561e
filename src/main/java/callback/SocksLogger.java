/*
 * Handles a SOCKS server failure. It logs the exception under the service's class-name tag, sends
 * a start-failure analytics event with the exception message, shows the localized message in the
 * service's notification, and then stops the bridge.
 */
package callback;

import android.os.Bundle;
import android.util.Log;

import com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports a SOCKS server that failed to start or to keep serving the way the HTTP branch reports
 * its failures, and stops the bridge.
 */
public final class SocksLogger {
    public final int kind;
    public final FirebaseAnalytics firebaseAnalytics;
    public final SocksProxyBridgeService service;

    public SocksLogger(int kind, FirebaseAnalytics firebaseAnalytics, SocksProxyBridgeService service) {
        this.kind = kind;
        this.firebaseAnalytics = firebaseAnalytics;
        this.service = service;
    }

    public void onFailure(Exception e) {
        Log.e("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Failed to start Socks Proxy Bridge", e);
        Bundle bundle = new Bundle();
        String message = e.getMessage();
        // A null message is stored as an empty string, so the event always carries a message key.
        bundle.putString("message", message != null ? message : "");
        this.firebaseAnalytics.logEvent("PROXY_BRIDGE_SOCKS_START_FAILURE", bundle);
        // The notification uses the localized message; it falls back to an empty string in the
        // same way as the event.
        String localized = e.getLocalizedMessage();
        this.service.showNotification("Failed to start Socks Proxy Bridge\n\n" + (localized != null ? localized : ""));
        this.service.stopBridge(false);
    }
}
