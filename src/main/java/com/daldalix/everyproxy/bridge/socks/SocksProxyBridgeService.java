/*
 * Android service that runs the SOCKS proxy bridge in the foreground. Start intents are queued as
 * messages to a ProxyBridgeHandler running on a HandlerThread created in onCreate and kept in a
 * static field. The live bridge is a static ConnectionInfo whose Netty channel stopBridge closes
 * before clearing the field, leaving foreground and stopping the service. onDestroy stops the
 * bridge with the notification removed, then quits the handler's looper.
 */
package com.daldalix.everyproxy.bridge.socks;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.w;

import app.proxy.bridge.ProxyBridgeHandler;

import notifications.NotificationFactory;

import notifier.NotificationSender;

import io.netty.channel.ChannelOutboundInvoker;

import kotlin.jvm.internal.Intrinsics;

import status.NetworkStatus;

import proxy.socks.ConnectionInfo;

public final class SocksProxyBridgeService extends Service {
    /**
     * Static state shared with code outside this class; null when no bridge is running, reset by
     * stopBridge.
     */
    public static ConnectionInfo bridge;
    /**
     * Created in onCreate; onStartCommand and onDestroy dereference it without a null check.
     */
    public static ProxyBridgeHandler handler;

    public final void showNotification(String text) {
        NotificationSender notification = new NotificationSender(this);
        // Only post the notification when the status check reports 0
        if (NetworkStatus.getStatus(this.getApplicationContext()) == 0) {
            // The Kotlin check throws on a null text, but only on the branch that posts.
            Intrinsics.checkNotNullParameter(text, "body");
            Notification notificationToShow = NotificationFactory.create(this.getApplicationContext(), "Socks Proxy Bridge", text, "SocksProxyBridgeNotifications");
            notification.send(notificationToShow);
        }
    }

    public final void startForegroundNotice(int port, String host) {
        Notification notification = NotificationFactory.create(this.getApplicationContext(), "Socks Proxy Bridge", "Starting at " + host + ":" + port, "SocksProxyBridgeNotifications");
        // Type 1 from API 29 upward, 0 on older releases.
        int foregroundType = Build.VERSION.SDK_INT >= 29 ? 1 : 0;
        if (Build.VERSION.SDK_INT >= 34) {
            w.g(this, notification, foregroundType);
        } else if (Build.VERSION.SDK_INT >= 29) {
            w.f(this, notification, foregroundType);
        } else {
            // Below API 29 the plain platform call is used with notification id 100.
            this.startForeground(100, notification);
        }

    }

    public final void stopBridge(boolean removeNotification) {
        Log.i("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Stopping Socks Proxy Bridge");
        ConnectionInfo currentBridge = bridge;
        if (currentBridge != null) {
            ChannelOutboundInvoker bridgeChannel = currentBridge.channel;
            if (bridgeChannel != null) {
                // close() starts an asynchronous close and does not wait for it here.
                bridgeChannel.close();
                // Nulling the channel keeps a repeated stop from closing it twice.
                currentBridge.channel = null;

                Log.i("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Stopped Socks Proxy Bridge");
            }

            // Cleared even when the channel was already null.
            bridge = null;
        }

        // 1 removes the notification, 2 detaches it
        int stopFlags = removeNotification ? 1 : 2;
        this.stopForeground(stopFlags);
        // Runs whether or not a bridge existed.
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding interface is offered; start intents are the only entry point.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Created Socks Proxy Bridge");
        HandlerThread thread = new HandlerThread("android.os.HandlerThread[SocksProxyBridgeService]");
        thread.start();
        Looper looper = thread.getLooper();
        // The last argument is 1 here, while the HTTP service passes 0.
        handler = new ProxyBridgeHandler(this, looper, 1);
    }

    @Override
    public void onDestroy() {
        // True removes the foreground notification while the service is torn down.
        this.stopBridge(true);
        // Ends the HandlerThread that onCreate started, once the intents already queued are handled.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        // Each intent is handed over in msg.obj, so onStartCommand returns at once and the work
        // runs on the handler thread.
        Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);
        // If the process dies, the system restarts the service and delivers this intent again.
        return START_REDELIVER_INTENT;
    }


}
