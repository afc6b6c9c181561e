/*
 * Relays one SOCKS CONNECT. channelRead0 starts an outbound connect on the client channel's own
 * event loop, with listeners on both the connect future and a promise for the ready outbound
 * channel. The static on… methods take each finished future and carry the request on. A failed
 * connect or promise gets a failure reply and the client is closed. A ready channel gets a success
 * reply in the request's version; then this handler leaves the pipeline and relay handlers join
 * the two channels. The request and the promise live in fields, so the static callbacks reach them
 * through the handler.
 */
package com.daldalix.everyproxy.proxy.socks;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.socksx.SocksMessage;
import io.netty.handler.codec.socksx.v4.DefaultSocks4CommandResponse;
import io.netty.handler.codec.socksx.v4.Socks4CommandRequest;
import io.netty.handler.codec.socksx.v4.Socks4CommandStatus;
import io.netty.handler.codec.socksx.v5.DefaultSocks5CommandResponse;
import io.netty.handler.codec.socksx.v5.Socks5CommandRequest;
import io.netty.handler.codec.socksx.v5.Socks5CommandStatus;
import io.netty.handler.proxy.Socks5ProxyHandler;
import io.netty.resolver.NoopAddressResolverGroup;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.Promise;

import java.net.InetSocketAddress;

import proxy.socks.ProxyChannelHandler;
import proxy.socks.SocksConnectListener;
import proxy.socks.SocksReplyListener;
import proxy.socks.SocksVersionSwitchMap;

/**
 * Serves one CONNECT request: opens the outbound connection on the client's event loop, directly or
 * through the chained upstream SOCKS5 proxy, answers in the request's SOCKS version, then relays
 * both ways and removes itself.
 */
public final class SocksServerConnectHandler extends SimpleChannelInboundHandler<SocksMessage> {
    /**
     * An upstream proxy is used only when both host and port are non-null; if either is null, the
     * connect goes direct.
     */
    private final String chainedHost;
    private final Integer chainedPort;
    /**
     * Set on each read; the static callbacks read the request's version and address from here.
     */
    private SocksMessage request;
    private Promise<Channel> outboundPromise;

    public SocksServerConnectHandler(String chainedHost, Integer chainedPort) {
        this.chainedHost = chainedHost;
        this.chainedPort = chainedPort;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, SocksMessage message) {
        this.request = message;
        // The promise belongs to the client's executor, so its listeners run on the same loop as
        // the client channel.
        this.outboundPromise = ctx.executor().newPromise();
        this.outboundPromise.addListener(new SocksConnectListener(ctx, message, this));
        boolean chained = this.chainedHost != null && this.chainedPort != null;
        // Sharing the client's event loop keeps both channels on one thread; the connect gives up
        // after 10000 ms, that is 10 seconds.
        Bootstrap bootstrap = new Bootstrap()
                .group(ctx.channel().eventLoop())
                .channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .option(ChannelOption.SO_KEEPALIVE, true);
        if (chained) {
            // The upstream proxy resolves the target, so the address is handed on unresolved.
            bootstrap.resolver(NoopAddressResolverGroup.INSTANCE)
                    .handler(new Socks5ProxyHandler(new InetSocketAddress(this.chainedHost, this.chainedPort)));
        } else {
            bootstrap.handler(new ProxyChannelHandler(0, this.outboundPromise));
        }
        boolean socks4 = isSocks4(message);
        // Anything that isSocks4 rejects is cast to Socks5CommandRequest.
        String host = socks4 ? ((Socks4CommandRequest) message).dstAddr() : ((Socks5CommandRequest) message).dstAddr();
        int port = socks4 ? ((Socks4CommandRequest) message).dstPort() : ((Socks5CommandRequest) message).dstPort();
        // The address stays unresolved, so name lookup is left to the bootstrap's resolver.
        ChannelFuture connect = bootstrap.connect(InetSocketAddress.createUnresolved(host, port));
        connect.addListener(new SocksConnectListener(ctx, this, connect.channel(), 0));
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Writing an empty buffer and closing once that write completes lets writes already queued
        // reach the client first; an inactive channel is left alone.
        if (ctx.channel().isActive()) {
            ctx.channel().writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * The outbound connect finished. A failure is answered at once; through an upstream proxy the
     * outbound channel is ready only once the proxy's handshake succeeds.
     */
    public static void onOutboundConnected(ChannelHandlerContext ctx, SocksServerConnectHandler handler, Channel outboundChannel, Future future) {
        // A failed TCP connect, whether direct or to the upstream proxy, gets a failure reply at
        // once.
        if (!future.isSuccess()) {
            ctx.channel().writeAndFlush(reply(handler.request, false)).addListener(new SocksReplyListener(ctx, handler, 0));
            return;
        }
        Socks5ProxyHandler upstream = outboundChannel.pipeline().get(Socks5ProxyHandler.class);
        // With no upstream handler in the pipeline, a successful connect needs nothing more here.
        if (upstream != null) {
            // A handshake failure fails the outbound promise with its cause; on success, the
            // handler added, chosen by the request's version, is given the promise.
            upstream.connectFuture().addListener(handshake -> {
                if (!handshake.isSuccess()) {
                    handler.outboundPromise.setFailure(handshake.cause());
                } else if (isSocks4(handler.request)) {
                    outboundChannel.pipeline().addLast(new ProxyChannelHandler(1, handler.outboundPromise));
                } else {
                    outboundChannel.pipeline().addLast(new ProxyChannelHandler(handler.outboundPromise, 2));
                }
            });
        }
    }

    /**
     * The request's outbound channel is ready, or could not be had: the client gets the reply.
     */
    public static void onRequestConnected(ChannelHandlerContext ctx, SocksMessage request, SocksServerConnectHandler handler, Future future) {
        // getNow yields the promised outbound channel and is read only after isSuccess is true.
        if (future.isSuccess()) {
            Channel outboundChannel = (Channel) future.getNow();
            ctx.channel().writeAndFlush(reply(request, true)).addListener(new SocksConnectListener(ctx, handler, outboundChannel, 1));
        } else {
            ctx.channel().writeAndFlush(reply(request, false)).addListener(new SocksReplyListener(ctx, request, 1));
        }
    }

    /**
     * The success reply went out: from now on bytes are relayed both ways.
     */
    public static void onOutboundReplyWritten(ChannelHandlerContext ctx, SocksServerConnectHandler handler, Channel outboundChannel, Future future) {
        // If the success reply could not be written, the outbound channel is closed and no relay
        // is set up.
        if (!future.isSuccess()) {
            outboundChannel.close();
            return;
        }
        // This handler is removed before the relay handlers are added, so it handles nothing more
        // on this connection.
        ctx.pipeline().remove(handler);
        outboundChannel.pipeline().addLast(new ProxyChannelHandler(3, ctx.channel()));
        ctx.pipeline().addLast(new ProxyChannelHandler(3, outboundChannel));
    }

    /**
     * The failure reply for an unreachable target went out: the client is closed.
     */
    public static void onConnectReplyWritten(ChannelHandlerContext ctx, SocksServerConnectHandler handler, Future future) {
        // The client is closed whether or not the reply write succeeded.
        ctx.channel().close();
    }

    /**
     * The failure reply for a request whose outbound channel failed went out: the client is closed.
     */
    public static void onRequestReplyWritten(ChannelHandlerContext ctx, SocksMessage request, Future future) {
        ctx.channel().close();
    }

    private static boolean isSocks4(SocksMessage message) {
        // True only when the switch map gives 1 for the version's ordinal; every other version is
        // handled as SOCKS5.
        return SocksVersionSwitchMap.$SwitchMap$io$netty$handler$codec$socksx$SocksVersion[message.version().ordinal()] == 1;
    }

    /**
     * A SOCKS5 reply echoes the request's address type, address and port, while the SOCKS4 reply
     * is built from the status alone.
     */
    private static Object reply(SocksMessage request, boolean success) {
        if (isSocks4(request)) {
            return new DefaultSocks4CommandResponse(success ? Socks4CommandStatus.SUCCESS : Socks4CommandStatus.REJECTED_OR_FAILED);
        }
        Socks5CommandRequest socks5Request = (Socks5CommandRequest) request;
        Socks5CommandStatus status = success ? Socks5CommandStatus.SUCCESS : Socks5CommandStatus.FAILURE;
        return new DefaultSocks5CommandResponse(status, socks5Request.dstAddrType(), socks5Request.dstAddr(), socks5Request.dstPort());
    }
}
