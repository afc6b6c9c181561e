/*
 * Android service that runs the HTTP proxy bridge as a foreground service. onCreate starts a
 * dedicated HandlerThread and stores a ProxyBridgeHandler for it in a static field, and
 * onStartCommand posts each incoming intent to that handler as a message, so the intent is handled
 * off the main thread. The running bridge lives in the static bridge field; stopBridge stops its
 * server, cancels its counters' timer, clears the field, then leaves foreground and stops the
 * service. onDestroy runs stopBridge before quitting the handler's looper.
 */
package com.daldalix.everyproxy.bridge.http;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.w;

import status.NetworkStatus;

import app.proxy.bridge.ProxyBridgeHandler;

import notifications.NotificationFactory;

import notifier.NotificationSender;

import kotlin.jvm.internal.Intrinsics;

import org.littleshoot.proxy.HttpProxyServer;

import bridgestate.BridgeHolder;

public final class HttpProxyBridgeService extends Service {

    /**
     * Static state shared with code outside this class; null when no bridge is running, and reset
     * to null by stopBridge.
     */
    public static BridgeHolder bridge;
    /**
     * Set in onCreate and read by onStartCommand and onDestroy, so those calls rely on onCreate
     * having run first.
     */
    public static ProxyBridgeHandler handler;

    public final void showNotification(String text) {
        NotificationSender notification = new NotificationSender(this);
        // Only post the notification when the status check reports 0
        if (NetworkStatus.getStatus(this.getApplicationContext()) != 0) {
            return;
        }
        Context applicationContext = this.getApplicationContext();
        // The Kotlin check throws on a null text before any notification is built.
        Intrinsics.checkNotNullParameter(text, "body");
        notification.send(NotificationFactory.create(applicationContext, "Http Proxy Bridge", text, "HttpProxyBridgeNotifications"));
    }

    public final void startForegroundNotice(int port, String host) {
        Context applicationContext = this.getApplicationContext();
        String body = "Starting at " + host + ":" + port;
        Notification notification = NotificationFactory.create(applicationContext, "Http Proxy Bridge", body, "HttpProxyBridgeNotifications");
        // API 29 and above get type 1; older releases get 0.
        int foregroundType = Build.VERSION.SDK_INT >= 29 ? 1 : 0;
        if (Build.VERSION.SDK_INT >= 34) {
            w.g(this, notification, foregroundType);
        } else if (Build.VERSION.SDK_INT >= 29) {
            w.f(this, notification, foregroundType);
        } else {
            // Releases below API 29 use the platform call with notification id 100 and no type.
            this.startForeground(100, notification);
        }
    }

    public final void stopBridge(boolean removeNotification) {
        Log.i("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Stopping Http Proxy Bridge");
        BridgeHolder currentBridge = bridge;
        if (currentBridge != null) {
            HttpProxyServer server = currentBridge.server;
            if (server != null) {
                server.stop();
                // Clearing the reference means a second stopBridge call skips server.stop().
                currentBridge.server = null;
                Log.i("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Stopped Http Proxy Bridge");
            }
            // The counters' timer runs from before the server starts, so a failed start cancels it too.
            if (currentBridge.counters != null) {
                currentBridge.counters.timer.cancel();
            }
            // Cleared even when no server was set, so a half-started bridge is also dropped.
            bridge = null;
        }

        // 1 removes the notification, 2 detaches it
        this.stopForeground(removeNotification ? 1 : 2);
        // Stops the service regardless of whether a bridge was running.
        this.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Created Http Proxy Bridge");
        HandlerThread thread = new HandlerThread("android.os.HandlerThread[HttpProxyBridgeService]");
        thread.start();
        Looper looper = thread.getLooper();
        // The last argument is 0 here, while the SOCKS service passes 1.
        handler = new ProxyBridgeHandler(this, looper, 0);
    }

    @Override
    public void onDestroy() {
        // Passing true removes the foreground notification as the service is destroyed.
        this.stopBridge(true);
        // Ends the HandlerThread that onCreate started, once the intents already queued are handled.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Handler currentHandler = handler;
        // The intent rides in message.obj, and onStartCommand returns without waiting for the
        // handler thread to process it.
        Message message = currentHandler.obtainMessage();
        message.obj = intent;
        Handler targetHandler = handler;
        targetHandler.sendMessage(message);
        // If the process is killed, the system restarts the service and delivers this intent
        // again.
        return START_REDELIVER_INTENT;
    }
}
