/*
 * Creates the SOCKS bridge's notification channel at the shared low importance.
 */
package socks

import android.app.NotificationChannel
import notification.prepareChannel

fun socksNotificationChannel(): NotificationChannel =
    NotificationChannel("SocksProxyBridgeNotifications", "Socks Proxy Bridge", prepareChannel())
