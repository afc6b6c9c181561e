package com.daldalix.everyproxy.bridge;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** Shared pieces of the bridge tests: intents, a local page, a raw SOCKS client, waiting, and what was posted. */
public final class BridgeTestSupport {
    private BridgeTestSupport() {
    }

    public static Intent intent(Class<?> service, String action, String host, Integer port) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service).setAction(service.getName() + "." + action);
        if (host != null) {
            intent.putExtra("START_SERVICE_HOST", host);
        }
        if (port != null) {
            intent.putExtra("START_SERVICE_PORT", port.intValue());
        }
        return intent;
    }

    /** Serves a page ending in "hello from target" on 127.0.0.1 at a free port; it is larger than any request. */
    public static HttpServer target() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("x".repeat(2000) + "hello from target").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static boolean portFree(int port) {
        try (ServerSocket socket = new ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static void grantNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    /** The text of the notice last posted under id 100. */
    public static String notice() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        android.app.Notification notification = Shadows.shadowOf(manager).getNotification(100);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence("android.text"));
    }

    public static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.startsWith(event));
    }

    public static Socket open(int port) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10000);
        return socket;
    }

    /** Writes the bytes, then reads a reply of the given length. */
    public static byte[] exchange(Socket socket, byte[] out, int replyLength) throws IOException {
        socket.getOutputStream().write(out);
        return socket.getInputStream().readNBytes(replyLength);
    }

    public static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /** A SOCKS5 request for host:port by domain name; command 1 is CONNECT. */
    public static byte[] socks5Request(int command, String host, int port) {
        byte[] name = host.getBytes(StandardCharsets.US_ASCII);
        byte[] request = new byte[7 + name.length];
        System.arraycopy(bytes(5, command, 0, 3, name.length), 0, request, 0, 5);
        System.arraycopy(name, 0, request, 5, name.length);
        request[5 + name.length] = (byte) (port >> 8);
        request[6 + name.length] = (byte) port;
        return request;
    }

    /** Sends a SOCKS5 CONNECT by domain name and returns the reply's status; the reply echoes the name. */
    public static int connect5(Socket socket, String host, int port) throws IOException {
        return exchange(socket, socks5Request(1, host, port), 7 + host.length())[1];
    }

    /** A SOCKS4a request (address 0.0.0.1, then the user id and the host name). */
    public static byte[] socks4aRequest(int command, String userId, String host, int port) {
        String tail = userId + "\0" + host + "\0";
        byte[] request = (" ".repeat(8) + tail).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes(4, command, port >> 8, port, 0, 0, 0, 1), 0, request, 0, 8);
        return request;
    }

    /** Sends a plain HTTP/1.0 request over the relayed socket and returns all that comes back. */
    public static String fetch(Socket socket) throws IOException {
        socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        return new String(socket.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
    }
}
