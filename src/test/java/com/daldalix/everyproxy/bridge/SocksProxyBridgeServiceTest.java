/*
 * Runs SocksProxyBridgeService under Robolectric with start and stop intents, and checks it with
 * raw SOCKS clients from BridgeTestSupport. One test relays a SOCKS5 CONNECT and a SOCKS4a CONNECT
 * to a local page, and checks the traffic totals. It then repeats the start, stops the service and
 * destroys it, in that order. The other test expects a blank host and an occupied port to each end
 * in the failure notice with a null bridge.
 */
package com.daldalix.everyproxy.bridge;

import static com.daldalix.everyproxy.bridge.BridgeTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SocksProxyBridgeServiceTest {

    @Test
    public void startRelaysSocks5AndSocks4aCountsAndStops() throws Exception {
        grantNotifications();
        HttpServer target = target();
        int targetPort = target.getAddress().getPort();
        int port = freePort();
        ServiceController<SocksProxyBridgeService> controller = Robolectric.buildService(SocksProxyBridgeService.class,
                intent(SocksProxyBridgeService.class, "START_SERVICE", "127.0.0.1", port)).create().startCommand(0, 1);
        // The start is asynchronous, so the test polls for the Running notice before going on.
        await("started", () -> ("Running on 127.0.0.1:" + port).equals(notice()));
        assertTrue(logged("PROXY_BRIDGE_SOCKS_START_SUCCESS"));

        try (Socket socket = open(port)) {
            // The greeting is version 5 offering one method, no authentication; the server must
            // pick that method. The CONNECT by name that follows must then return status 0.
            assertArrayEquals(bytes(5, 0), exchange(socket, bytes(5, 1, 0), 2));
            assertEquals(0, connect5(socket, "127.0.0.1", targetPort));
            assertTrue(fetch(socket).endsWith("hello from target"));
        }
        try (Socket socket = open(port)) {
            // 0x5A in the second byte of the eight-byte reply means granted; the empty user id is
            // accepted here.
            assertEquals(0x5A, exchange(socket, socks4aRequest(1, "", "localhost", targetPort), 8)[1]);
            assertTrue(fetch(socket).endsWith("hello from target"));
        }
        config.ProxyConfig metrics = SocksProxyBridgeService.bridge.metrics;
        // The totals cover both connections, and each response is larger than its request, so
        // received must exceed sent.
        await("traffic counted", () -> metrics.totalBytesSent > 0 && metrics.totalBytesReceived > metrics.totalBytesSent);

        // A second start finds the running bridge and leaves it serving.
        controller.withIntent(intent(SocksProxyBridgeService.class, "START_SERVICE", "127.0.0.1", port)).startCommand(0, 2);
        await("reported as running", () -> logged("PROXY_BRIDGE_SOCKS_START_RUNNING"));
        assertFalse(portFree(port));
        controller.withIntent(intent(SocksProxyBridgeService.class, "STOP_SERVICE", null, null)).startCommand(0, 3);
        // Stopping must clear the static bridge and free the port before destroy is called.
        await("stopped and port freed", () -> SocksProxyBridgeService.bridge == null && portFree(port));
        controller.destroy();
        await("handler thread ended", () -> !SocksProxyBridgeService.handler.getLooper().getThread().isAlive());
        target.stop(0);
    }

    @Test
    public void badStartsTakeTheFailurePath() throws Exception {
        grantNotifications();
        // An empty host fails validation, and the message quotes the host between brackets, empty
        // in this case.
        Robolectric.buildService(SocksProxyBridgeService.class, intent(SocksProxyBridgeService.class, "START_SERVICE", "", 1080)).create().startCommand(0, 1);
        await("blank host refused", () -> ("Failed to start Socks Proxy Bridge\n\nBad host [] or port [1080]").equals(notice()));
        assertNull(SocksProxyBridgeService.bridge);

        try (ServerSocket taken = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Robolectric.buildService(SocksProxyBridgeService.class, intent(SocksProxyBridgeService.class, "START_SERVICE", "127.0.0.1", taken.getLocalPort())).create().startCommand(0, 1);
            // A port already held by another socket makes the bind fail, and the failure notice
            // must not carry the bad-host text.
            await("bind failure reported", () -> notice().startsWith("Failed to start Socks Proxy Bridge\n\n") && !notice().contains("Bad host"));
            assertTrue(logged("PROXY_BRIDGE_SOCKS_START_FAILURE"));
            // Polled rather than asserted at once, so the test does not depend on when the field
            // is cleared relative to the notice.
            await("bridge dropped", () -> SocksProxyBridgeService.bridge == null);
        }
    }
}
