/*
 * Drives HttpProxyBridgeService under Robolectric through start and stop intents, and checks the
 * results with the shared helpers: the posted notice, the analytics log lines, the static bridge
 * and handler fields, and whether the port is still bound. The first test sends one request
 * through the bridge to a local page. It then walks the order start, repeated start, stop and
 * destroy. The second test sends a blank host, a missing port and an occupied port, and expects
 * each to end in the failure path with no bridge left.
 */
package com.daldalix.everyproxy.bridge;

import static com.daldalix.everyproxy.bridge.BridgeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyBridgeServiceTest {

    @Test
    public void startServesCountsAndStops() throws Exception {
        // Granted first so that the Running notice can be posted and then read back by notice().
        grantNotifications();
        HttpServer target = target();
        // freePort closes its probe socket before returning, so the port is only likely to be free
        // when the bridge binds it on 127.0.0.1.
        int port = freePort();
        ServiceController<HttpProxyBridgeService> controller = Robolectric.buildService(HttpProxyBridgeService.class,
                intent(HttpProxyBridgeService.class, "START_SERVICE", "127.0.0.1", port)).create().startCommand(0, 1);
        // The start runs asynchronously, so the test polls until both the bridge and its server
        // exist before it reads the notice.
        await("server started", () -> HttpProxyBridgeService.bridge != null && HttpProxyBridgeService.bridge.server != null);
        assertEquals("Running on 127.0.0.1:" + port, notice());
        assertTrue(logged("PROXY_BRIDGE_HTTP_START_SUCCESS"));

        URL url = new URL("http://127.0.0.1:" + target.getAddress().getPort() + "/page");
        // The client reaches the local page through the bridge used as an HTTP proxy. The page
        // body is 2017 bytes (2000 filler plus 17 for the greeting), which is larger than the
        // request, and the counter check below relies on that.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        try (InputStream body = connection.getInputStream()) {
            assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).endsWith("hello from target"));
        }
        config.ProxyConfig metrics = HttpProxyBridgeService.bridge.metrics;
        // Because the page is larger than the request, received must exceed sent; each running
        // total must also be at least its peak.
        await("traffic counted", () -> metrics.peakBytesSent > 0 && metrics.peakBytesReceived > metrics.peakBytesSent
                && metrics.totalBytesSent >= metrics.peakBytesSent && metrics.totalBytesReceived >= metrics.peakBytesReceived);

        // A second start finds the running bridge and leaves it serving.
        controller.withIntent(intent(HttpProxyBridgeService.class, "START_SERVICE", "127.0.0.1", port)).startCommand(0, 2);
        await("reported as running", () -> logged("PROXY_BRIDGE_HTTP_START_RUNNING"));
        // The repeated start must leave the listening socket bound; it must neither rebind it nor
        // close it.
        assertFalse(portFree(port));
        controller.withIntent(intent(HttpProxyBridgeService.class, "STOP_SERVICE", null, null)).startCommand(0, 3);
        // Stopping must clear the static bridge and release the port, which is checked by binding
        // the port again.
        await("stopped and port freed", () -> HttpProxyBridgeService.bridge == null && portFree(port));
        controller.destroy();
        // After destroy, both the handler's looper thread and the thread named Http-Proxy-Metrics
        // must have exited, so no background work outlives the service.
        await("threads ended", () -> !HttpProxyBridgeService.handler.getLooper().getThread().isAlive()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("Http-Proxy-Metrics")));
        target.stop(0);
    }

    @Test
    public void badStartsTakeTheFailurePath() throws Exception {
        // A blank host is refused before any bind. The notification permission is not granted yet,
        // so only the analytics log records this failure.
        Robolectric.buildService(HttpProxyBridgeService.class, intent(HttpProxyBridgeService.class, "START_SERVICE", " ", 8080)).create().startCommand(0, 1);
        await("blank host refused", () -> logged("PROXY_BRIDGE_HTTP_START_FAILURE message=Bad host [ ] or port [8080]"));
        assertNull("no notice without the notification permission", notice());
        grantNotifications();
        Robolectric.buildService(HttpProxyBridgeService.class, intent(HttpProxyBridgeService.class, "START_SERVICE", "127.0.0.1", null)).create().startCommand(0, 1);
        // With no port extra in the intent, the failure message reports the port as -1.
        await("missing port refused", () -> ("Failed to start Http Proxy Bridge\n\nBad host [127.0.0.1] or port [-1]").equals(notice()));
        assertNull(HttpProxyBridgeService.bridge);

        // Holding a bound socket on the port makes the bridge's own bind fail. That must still
        // take the failure path, with a message other than the bad-host one, and must leave no
        // bridge.
        try (ServerSocket taken = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Robolectric.buildService(HttpProxyBridgeService.class, intent(HttpProxyBridgeService.class, "START_SERVICE", "127.0.0.1", taken.getLocalPort())).create().startCommand(0, 1);
            await("bind failure reported", () -> notice().startsWith("Failed to start Http Proxy Bridge\n\n") && !notice().contains("Bad host"));
            assertNull(HttpProxyBridgeService.bridge);
        }
    }
}
