/*
 * Handles a successful SOCKS server start. It logs the bound address, sends a start-success
 * analytics event with an empty bundle, and puts the configured host and port into the service's
 * notification.
 */
package handler;

import android.os.Bundle;
import android.util.Log;

import com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.SocketAddress;

/**
 * Reports a started SOCKS server the way the HTTP branch reports its own start.
 */
public final class SocksProxyHandler {
    public final FirebaseAnalytics firebaseAnalytics;
    public final SocksProxyBridgeService service;
    public final String host;
    public final int port;

    public SocksProxyHandler(FirebaseAnalytics firebaseAnalytics, SocksProxyBridgeService service, String host, int port) {
        this.firebaseAnalytics = firebaseAnalytics;
        this.service = service;
        this.host = host;
        this.port = port;
    }

    /**
     * The address is the channel's bound local address, so it can differ from host:port; binding
     * port 0, for example, gets a system-chosen port, while the notification still shows the
     * configured values.
     */
    public void onStarted(SocketAddress address) {
        Log.i("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Started Socks Proxy Bridge at address: " + address);
        this.firebaseAnalytics.logEvent("PROXY_BRIDGE_SOCKS_START_SUCCESS", Bundle.EMPTY);
        this.service.showNotification("Running on " + this.host + ":" + this.port);
    }
}
