package notification

import android.app.NotificationChannel
import android.app.NotificationManager

// The importance that both bridge channels are created with.
fun prepareChannel(): Int = NotificationManager.IMPORTANCE_LOW

fun notificationChannel(): NotificationChannel =
    NotificationChannel("HttpProxyBridgeNotifications", "Http Proxy Bridge", prepareChannel())
