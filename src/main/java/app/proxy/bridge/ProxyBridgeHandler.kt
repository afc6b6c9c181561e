/*
 * Turns start and stop intents, delivered as Handler messages, into starting or stopping a local
 * SOCKS or HTTP proxy bridge on the owning service. Each START reads host and port extras,
 * registers a notification channel, validates input and calls startForegroundNotice. It then
 * reuses the static bridge holder on the service's companion, or creates and stores one. Because
 * that holder outlives individual messages, a later START finds the running channel or server and
 * only reports it. Every failure path logs, sends an analytics event, shows a notification and
 * calls stopBridge(false) before returning.
 */
package app.proxy.bridge

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import callback.SocksLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService
import com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService
import config.ProxyConfig
import handler.SocksProxyHandler
import java.net.InetSocketAddress
import notification.notificationChannel
import notification.prepareChannel
import org.littleshoot.proxy.impl.DefaultHttpProxyServer
import proxy.socks.ConnectionInfo
import proxy.traffic.TrafficCounters
import runner.ProxyRunnable
import socks.socksNotificationChannel
import bridgestate.BridgeHolder

// Handles the start and stop intents of the bridge services; kind 0 serves the HTTP bridge, any other kind the SOCKS bridge.
internal class ProxyBridgeHandler(
    private val service: Service,
    looper: Looper,
    private val kind: Int
) : Handler(looper) {
    /**
     * Every matched action returns early, so the trailing super call runs only for actions neither
     * branch recognises, including a null action.
     */
    override fun handleMessage(msg: Message) {
        // The kind must match the concrete service class given to the constructor, otherwise the
        // cast on the next line throws ClassCastException.
        if (kind != 0) {
            val service = (service as SocksProxyBridgeService)
            // The message must carry an Intent in obj; a null or differently typed obj makes this
            // cast throw.
            val intent = (msg.obj as Intent)
            when (intent.action) {
                "com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService.STOP_SERVICE" -> {
                    service.stopBridge(true)
                    return
                }
                "com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService.START_SERVICE" -> {
                    val host = intent.getStringExtra("START_SERVICE_HOST")
                    // getIntExtra yields -1 when the extra is missing, so -1 serves as the "no
                    // port" marker checked below.
                    val port = intent.getIntExtra("START_SERVICE_PORT", -1)
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(service.applicationContext)
                    val context = service.applicationContext
                    // Notification channels exist only from API 26, so older devices skip this; it
                    // runs before validation so the failure notification below also has its
                    // channel.
                    if (Build.VERSION.SDK_INT >= 26) {
                        prepareChannel()
                        (context.getSystemService("notification") as NotificationManager).createNotificationChannel(socksNotificationChannel())
                    }
                    // Only a missing or blank host and the -1 port are rejected; any other int,
                    // for example 0, goes on to the start code.
                    if (host == null || host.isBlank() || port == -1) {
                        android.util.Log.e("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Failed to start Socks Proxy Bridge; Bad host [" + host + "] or port [" + port + "]")
                        val bundle = Bundle()
                        bundle.putString("message", "Bad host [" + host + "] or port [" + port + "]")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_SOCKS_START_FAILURE", bundle)
                        service.showNotification("Failed to start Socks Proxy Bridge\n\nBad host [" + host + "] or port [" + port + "]")
                        service.stopBridge(false)
                        return
                    }
                    android.util.Log.i("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Starting Socks Proxy Bridge")
                    try {
                        // If this throws, the start is abandoned with the same log, analytics,
                        // notification and stop steps as bad input, and no bridge holder is
                        // touched.
                        service.startForegroundNotice(port, host)
                    } catch (e: Exception) {
                        android.util.Log.e("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Failed to start Socks Proxy Bridge", e)
                        val exBundle = Bundle()
                        val exMessage = e.message
                        exBundle.putString("message", exMessage ?: "")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_SOCKS_START_FAILURE", exBundle)
                        service.showNotification("Failed to start Socks Proxy Bridge\n\n" + (e.localizedMessage ?: ""))
                        service.stopBridge(false)
                        return
                    }
                    // An existing ConnectionInfo from an earlier START is kept as is, so its
                    // stored host and port may differ from this intent's values.
                    val connectionInfo = SocksProxyBridgeService.bridge ?: ConnectionInfo(host, port)
                    SocksProxyBridgeService.bridge = connectionInfo
                    val socksProxyHandler = SocksProxyHandler(firebaseAnalytics, service, host, port)
                    val socksLogger = SocksLogger(6, firebaseAnalytics, service)
                    // A non-null channel is the "already running" signal; the log shows the
                    // channel's bound address while the notification shows this intent's host and
                    // port.
                    val channel = connectionInfo.channel
                    if (channel != null) {
                        val address = channel.localAddress()
                        android.util.Log.i("com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService", "Socks Proxy Bridge already running at address: $address")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_SOCKS_START_RUNNING", Bundle.EMPTY)
                        service.showNotification("Running on $host:$port")
                        return
                    }
                    // The metrics config is replaced only when no channel is running, so a repeat
                    // START against a live channel leaves the old metrics in place.
                    connectionInfo.metrics = ProxyConfig(host, port, false)
                    // The runnable runs on its own thread and this handler returns at once, so
                    // errors raised inside it never reach the catch blocks here.
                    Thread(ProxyRunnable(connectionInfo, socksProxyHandler, socksLogger, 1), "Socks-Proxy-Thread").start()
                    return
                }
            }
        } else {
            // The HTTP branch mirrors the SOCKS branch up to the holder lookup, using the HTTP
            // notification channel and HTTP analytics event names.
            val service = (service as HttpProxyBridgeService)
            val intent = (msg.obj as Intent)
            when (intent.action) {
                "com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService.STOP_SERVICE" -> {
                    service.stopBridge(true)
                    return
                }
                "com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService.START_SERVICE" -> {
                    val host = intent.getStringExtra("START_SERVICE_HOST")
                    val port = intent.getIntExtra("START_SERVICE_PORT", -1)
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(service.applicationContext)
                    val context = service.applicationContext
                    if (Build.VERSION.SDK_INT >= 26) {
                        prepareChannel()
                        (context.getSystemService("notification") as NotificationManager).createNotificationChannel(notificationChannel())
                    }
                    if (host == null || host.isBlank() || port == -1) {
                        android.util.Log.e("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Failed to start Http Proxy Bridge; Bad host [" + host + "] or port [" + port + "]")
                        val bundle = Bundle()
                        bundle.putString("message", "Bad host [" + host + "] or port [" + port + "]")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_HTTP_START_FAILURE", bundle)
                        service.showNotification("Failed to start Http Proxy Bridge\n\nBad host [" + host + "] or port [" + port + "]")
                        service.stopBridge(false)
                        return
                    }
                    android.util.Log.i("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Starting Http Proxy Bridge")
                    try {
                        service.startForegroundNotice(port, host)
                    } catch (e: Exception) {
                        android.util.Log.e("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Failed to start Http Proxy Bridge", e)
                        val exBundle = Bundle()
                        val exMessage = e.message
                        exBundle.putString("message", exMessage ?: "")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_HTTP_START_FAILURE", exBundle)
                        service.showNotification("Failed to start Http Proxy Bridge\n\n" + (e.localizedMessage ?: ""))
                        service.stopBridge(false)
                        return
                    }
                    // The holder is stored on the companion before the server starts, so after a
                    // failed start it stays present with server still null.
                    val bridgeHolder = HttpProxyBridgeService.bridge ?: BridgeHolder()
                    HttpProxyBridgeService.bridge = bridgeHolder
                    // A non-null server means an earlier START succeeded; this call then only
                    // reports and returns without binding a second listener.
                    val runningServer = bridgeHolder.server
                    if (runningServer != null) {
                        val address = runningServer.listenAddress
                        android.util.Log.i("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Http Proxy Bridge already running at address: $address")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_HTTP_START_RUNNING", Bundle.EMPTY)
                        service.showNotification("Running on $host:$port")
                        return
                    }
                    // Metrics must be set before the counters are built, since TrafficCounters
                    // takes them through the non-null assertion below.
                    bridgeHolder.metrics = ProxyConfig(host, port, false)
                    try {
                        val bootstrap = DefaultHttpProxyServer.bootstrap()
                        bootstrap.withTransparent(true)
                        // Disabling local-only lets clients other than the device itself connect
                        // to the listen address.
                        bootstrap.withAllowLocalOnly(false)
                        bootstrap.withAddress(InetSocketAddress(host, port))
                        // The counters are stored on the holder and registered as an activity
                        // tracker, so traffic through the server is recorded against this metrics
                        // object.
                        val counters = TrafficCounters(bridgeHolder.metrics!!)
                        bridgeHolder.counters = counters
                        bootstrap.plusActivityTracker(counters)
                        // start() binds the listen address; a bind failure such as a port already
                        // in use throws and falls into the catch below.
                        val server = bootstrap.start()
                        // The server is recorded only after start() returns, which keeps the
                        // null-server check above meaning "not running" and lets a later START
                        // retry after a failure.
                        bridgeHolder.server = server
                        val startedAddr = server.listenAddress
                        android.util.Log.i("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Started Http Proxy Bridge at address: $startedAddr")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_HTTP_START_SUCCESS", Bundle.EMPTY)
                        service.showNotification("Running on $host:$port")
                        return
                    } catch (e2: Exception) {
                        android.util.Log.e("com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService", "Failed to start Http Proxy Bridge", e2)
                        val e2Bundle = Bundle()
                        val e2Message = e2.message
                        e2Bundle.putString("message", e2Message ?: "")
                        firebaseAnalytics.logEvent("PROXY_BRIDGE_HTTP_START_FAILURE", e2Bundle)
                        service.showNotification("Failed to start Http Proxy Bridge\n\n" + (e2.localizedMessage ?: ""))
                        service.stopBridge(false)
                        return
                    }
                }
            }
        }
        // Only unhandled actions reach this point; the base Handler gets the message unchanged.
        super.handleMessage(msg)
    }
}
