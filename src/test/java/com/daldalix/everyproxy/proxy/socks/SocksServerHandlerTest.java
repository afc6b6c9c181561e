/*
 * Tests SocksServerHandler by serving it behind a SocksPortUnificationServerHandler on one shared
 * Netty event loop group and talking to it through raw sockets. The handler is given a user, a
 * password, and an optional upstream host and port. The tests cover SOCKS5 password login, SOCKS4
 * user id checks, refused non-CONNECT commands, unreachable targets, and chaining through an
 * upstream SOCKS server built from SocksChannelInitializer. A local HTTP page started once for the
 * class is the target, and a read that returns -1 shows that the server closed the connection.
 */
package com.daldalix.everyproxy.proxy.socks;

import static com.daldalix.everyproxy.bridge.BridgeTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.socksx.SocksPortUnificationServerHandler;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import proxy.socks.SocksChannelInitializer;

public class SocksServerHandlerTest {
    /**
     * Two event loop threads serve every server the tests bind; the group is shut down once, after
     * the class.
     */
    private static final NioEventLoopGroup GROUP = new NioEventLoopGroup(2);
    private static HttpServer target;
    private static int targetPort;

    @BeforeClass
    public static void startTarget() throws Exception {
        target = target();
        targetPort = target.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        target.stop(0);
        GROUP.shutdownGracefully();
    }

    private static int serve(ChannelHandler initializer) {
        ServerBootstrap bootstrap = new ServerBootstrap().group(GROUP).channel(NioServerSocketChannel.class).childHandler(initializer);
        return ((InetSocketAddress) bootstrap.bind("127.0.0.1", 0).syncUninterruptibly().channel().localAddress()).getPort();
    }

    private static int serve(SocksServerHandler handler) {
        return serve(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel channel) {
                // The same handler instance is added to every accepted connection, after the
                // handler that detects the version.
                channel.pipeline().addLast(new SocksPortUnificationServerHandler(), handler);
            }
        });
    }

    private static byte[] auth(String user, String password) {
        // Builds the SOCKS5 username/password message: version 1, then each field prefixed by its
        // length as one char. For example, a five-letter user gives a length byte of 5; fields
        // must stay under 256 chars.
        return ("\1" + (char) user.length() + user + (char) password.length() + password).getBytes();
    }

    @Test
    public void socks5PasswordAuthenticationRules() throws Exception {
        int port = serve(new SocksServerHandler("alice", "secret", null, null));
        try (Socket socket = open(port)) {
            // Offering only method 2 (password) must get method 2 back, and the right pair must
            // then get status 0.
            assertArrayEquals(bytes(5, 2), exchange(socket, bytes(5, 1, 2), 2));
            assertArrayEquals(bytes(1, 0), exchange(socket, auth("alice", "secret"), 2));
            assertEquals(0, connect5(socket, "127.0.0.1", targetPort));
            assertTrue(fetch(socket).endsWith("hello from target"));
        }
        try (Socket socket = open(port)) {
            exchange(socket, bytes(5, 1, 2), 2);
            // A wrong password gets status 0xFF, and the server then closes the connection.
            assertArrayEquals(bytes(1, 0xFF), exchange(socket, auth("alice", "wrong"), 2));
            assertEquals(-1, socket.getInputStream().read());
        }
    }

    @Test
    public void socks4UserIdRules() throws Exception {
        int userOnly = serve(new SocksServerHandler("alice", null, null, null));
        try (Socket socket = open(userOnly)) {
            // With only a user configured, a SOCKS4a request carrying a different user id gets
            // 0x5B (rejected), and the connection is closed.
            assertEquals(0x5B, exchange(socket, socks4aRequest(1, "bob", "localhost", targetPort), 8)[1]);
            assertEquals(-1, socket.getInputStream().read());
        }
        try (Socket socket = open(userOnly)) {
            assertEquals(0x5A, exchange(socket, socks4aRequest(1, "alice", "localhost", targetPort), 8)[1]);
            assertTrue(fetch(socket).endsWith("hello from target"));
        }
        // SOCKS4 carries no password, so a server with a password refuses it whatever the user id.
        try (Socket socket = open(serve(new SocksServerHandler("alice", "secret", null, null)))) {
            assertEquals(0x5B, exchange(socket, socks4aRequest(1, "alice", "localhost", targetPort), 8)[1]);
        }
    }

    @Test
    public void nonConnectCommandsClose() throws Exception {
        int port = serve(new SocksServerHandler(null, null, null, null));
        try (Socket socket = open(port)) {
            exchange(socket, bytes(5, 1, 0), 2);
            // Command 2 is BIND, and the server closes the connection without sending any reply.
            socket.getOutputStream().write(socks5Request(2, "localhost", targetPort));
            assertEquals(-1, socket.getInputStream().read());
        }
        try (Socket socket = open(port)) {
            // A SOCKS4a BIND is closed the same way, before any reply byte.
            socket.getOutputStream().write(socks4aRequest(2, "", "localhost", targetPort));
            assertEquals(-1, socket.getInputStream().read());
        }
    }

    @Test
    public void unreachableTargetGetsTheFailureReplyAndClose() throws Exception {
        // freePort closes its socket, so nothing listens on this port and the connect attempt is
        // expected to fail.
        int closedPort = freePort();
        int port = serve(new SocksServerHandler(null, null, null, null));
        try (Socket socket = open(port)) {
            exchange(socket, bytes(5, 1, 0), 2);
            // Status 1 is the SOCKS5 general failure, and the connection is then closed.
            assertEquals(1, connect5(socket, "127.0.0.1", closedPort));
            assertEquals(-1, socket.getInputStream().read());
        }
        try (Socket socket = open(port)) {
            assertEquals(0x5B, exchange(socket, socks4aRequest(1, "", "127.0.0.1", closedPort), 8)[1]);
            assertEquals(-1, socket.getInputStream().read());
        }
    }

    @Test
    public void connectGoesThroughTheChainedUpstreamProxy() throws Exception {
        // Counts the traffic the upstream server sees, to show that the connection went through it
        // and not straight to the target.
        ActivityHandler upstreamTraffic = new ActivityHandler();
        int upstream = serve(new SocksChannelInitializer(upstreamTraffic));
        // The outer handler has no credentials and forwards the CONNECT to the upstream on
        // 127.0.0.1.
        try (Socket socket = open(serve(new SocksServerHandler(null, null, "127.0.0.1", upstream)))) {
            exchange(socket, bytes(5, 1, 0), 2);
            assertEquals(0, connect5(socket, "localhost", targetPort));
            assertTrue(fetch(socket).endsWith("hello from target"));
        }
        // The upstream's outbound writes count as received, so a nonzero count shows that the page
        // came back through it.
        assertTrue(upstreamTraffic.getBytesReceivedCounter().get() > 0);

        // An upstream that wants a password the bridge does not have fails the handshake.
        int guarded = serve(new SocksServerHandler("alice", "secret", null, null));
        try (Socket socket = open(serve(new SocksServerHandler(null, null, "127.0.0.1", guarded)))) {
            // The client's SOCKS4a request gets the rejected code 0x5B and a close, even though
            // the client side needs no credentials.
            assertEquals(0x5B, exchange(socket, socks4aRequest(1, "", "localhost", targetPort), 8)[1]);
            assertEquals(-1, socket.getInputStream().read());
        }
    }
}
