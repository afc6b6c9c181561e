/*
 * Netty inbound handler that carries a client through the SOCKS4a or SOCKS5 handshake, then hands
 * the CONNECT request to a SocksServerConnectHandler built from the chained host and port. For
 * SOCKS5 it answers each handshake stage and adds the decoder for the next stage at the head of
 * the pipeline, so the next bytes arrive here already decoded. Replies use write without flush,
 * and channelReadComplete flushes them. Once a CONNECT is accepted it adds the connect handler,
 * removes itself and re-fires the request. It keeps only final configuration, which lets one
 * instance be shared across channels.
 */
package com.daldalix.everyproxy.proxy.socks;

import errors.UnsupportedVersionException;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.socksx.SocksMessage;
import io.netty.handler.codec.socksx.SocksVersion;
import io.netty.handler.codec.socksx.v4.DefaultSocks4CommandResponse;
import io.netty.handler.codec.socksx.v4.Socks4CommandRequest;
import io.netty.handler.codec.socksx.v4.Socks4CommandStatus;
import io.netty.handler.codec.socksx.v4.Socks4CommandType;
import io.netty.handler.codec.socksx.v5.DefaultSocks5InitialResponse;
import io.netty.handler.codec.socksx.v5.DefaultSocks5PasswordAuthResponse;
import io.netty.handler.codec.socksx.v5.Socks5AuthMethod;
import io.netty.handler.codec.socksx.v5.Socks5CommandRequest;
import io.netty.handler.codec.socksx.v5.Socks5CommandRequestDecoder;
import io.netty.handler.codec.socksx.v5.Socks5CommandType;
import io.netty.handler.codec.socksx.v5.Socks5InitialRequest;
import io.netty.handler.codec.socksx.v5.Socks5PasswordAuthRequest;
import io.netty.handler.codec.socksx.v5.Socks5PasswordAuthRequestDecoder;
import io.netty.handler.codec.socksx.v5.Socks5PasswordAuthStatus;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.lang3.StringUtils;

@ChannelHandler.Sharable
public final class SocksServerHandler extends SimpleChannelInboundHandler<SocksMessage> {
    /**
     * Authentication is demanded only when both username and password are non-null and non-blank.
     */
    private final String username;
    private final String password;

    /**
     * Passed unchanged, possibly null, to each SocksServerConnectHandler created here.
     */
    private final String chainedHost;

    private final Integer chainedPort;

    public SocksServerHandler(String username, String password, String chainedHost, Integer chainedPort) {
        this.username = username;
        this.password = password;
        this.chainedHost = chainedHost;
        this.chainedPort = chainedPort;
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Sends the replies queued with ctx.write during the read batch that just ended.
        ctx.flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable throwable) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // Exceptions thrown in channelRead0, such as UnsupportedVersionException, also end up
        // here.
        throwable.printStackTrace();
        Channel channel = ctx.channel();
        if (channel.isActive()) {
            // Flushing an empty buffer pushes out any pending replies before the CLOSE listener
            // closes the channel; an inactive channel is left alone.
            ChannelFuture flushFuture = channel.writeAndFlush(Unpooled.EMPTY_BUFFER);
            flushFuture.addListener(ChannelFutureListener.CLOSE);
        }

    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, SocksMessage socksRequest) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(socksRequest, "socksRequest");
        SocksVersion version = socksRequest.version();
        if (version == null) {
            // A null version is treated like any unsupported version.
            throw new UnsupportedVersionException();
        } else {
            switch (version) {
                case SOCKS4a:
                    Socks4CommandRequest socks4Request = (Socks4CommandRequest)socksRequest;
                    // Only CONNECT is served over SOCKS4a; any other command closes the connection
                    // at once.
                    if (socks4Request.type() == Socks4CommandType.CONNECT) {
                        // SOCKS4 carries no password, so it cannot satisfy configured password authentication
                        boolean passwordRequired = this.username != null && !StringUtils.isBlank(this.username) && this.password != null && !StringUtils.isBlank(this.password);
                        // Rejected when a password is configured, or when a username is set and
                        // the client's userId differs. With username "user" and no password,
                        // userId "user" passes and "guest" is rejected; with both set, every
                        // request is rejected.
                        if (passwordRequired || (this.username != null && !StringUtils.isBlank(this.username) && !Intrinsics.areEqual(socks4Request.userId(), this.username))) {
                            SocksMessage rejection = new DefaultSocks4CommandResponse(Socks4CommandStatus.REJECTED_OR_FAILED);
                            // The connection closes once the rejection is written.
                            ctx.write(rejection).addListener(ChannelFutureListener.CLOSE);
                        } else {
                            ChannelPipeline pipeline = ctx.pipeline();
                            SocksServerConnectHandler connectHandler = new SocksServerConnectHandler(this.chainedHost, this.chainedPort);
                            // The connect handler is added before this handler leaves, so the
                            // re-fired request has a receiver.
                            pipeline.addLast(connectHandler);
                            ChannelPipeline currentPipeline = ctx.pipeline();
                            currentPipeline.remove(this);
                            // Re-fires the same request from this context, so it reaches the
                            // connect handler that now follows.
                            ctx.fireChannelRead(socksRequest);
                        }
                    } else {
                        ctx.close();
                    }
                    break;
                case SOCKS5:
                    if (socksRequest instanceof Socks5InitialRequest) {
                        // Ask for password authentication only when credentials are configured
                        if (this.username != null && !StringUtils.isBlank(this.username) && this.password != null && !StringUtils.isBlank(this.password)) {
                            // Placed first so the next client bytes are decoded as a password auth
                            // request before reaching this handler.
                            ctx.pipeline().addFirst((ChannelHandler)(new Socks5PasswordAuthRequestDecoder()));
                            ctx.write(new DefaultSocks5InitialResponse(Socks5AuthMethod.PASSWORD));
                        } else {
                            // Without credentials, the next message is decoded straight as a
                            // command request.
                            ctx.pipeline().addFirst((ChannelHandler)(new Socks5CommandRequestDecoder()));
                            ctx.write(new DefaultSocks5InitialResponse(Socks5AuthMethod.NO_AUTH));
                        }
                    } else if (socksRequest instanceof Socks5PasswordAuthRequest) {
                        Socks5PasswordAuthRequest authRequest = (Socks5PasswordAuthRequest)socksRequest;
                        // This message only arrives after the password decoder was added, which
                        // happens only when both credentials are set, so requireNonNull does not
                        // throw on this path.
                        if (Intrinsics.areEqual(authRequest.username(), Objects.requireNonNull(this.username)) && Intrinsics.areEqual(authRequest.password(), Objects.requireNonNull(this.password))) {
                            // After a successful login the next message is decoded as a command
                            // request.
                            ctx.pipeline().addFirst((ChannelHandler)(new Socks5CommandRequestDecoder()));
                            ctx.write(new DefaultSocks5PasswordAuthResponse(Socks5PasswordAuthStatus.SUCCESS));
                        } else {
                            // No command decoder is added here: the channel closes once the reply is written.
                            ctx.write(new DefaultSocks5PasswordAuthResponse(Socks5PasswordAuthStatus.FAILURE)).addListener(ChannelFutureListener.CLOSE);
                        }
                    } else if (socksRequest instanceof Socks5CommandRequest) {
                        Socks5CommandRequest commandRequest = (Socks5CommandRequest)socksRequest;
                        // BIND and UDP ASSOCIATE are not served; they close the channel.
                        if (commandRequest.type() == Socks5CommandType.CONNECT) {
                            ChannelPipeline pipeline = ctx.pipeline();
                            SocksServerConnectHandler connectHandler = new SocksServerConnectHandler(this.chainedHost, this.chainedPort);
                            pipeline.addLast(connectHandler);
                            ChannelPipeline currentPipeline = ctx.pipeline();
                            currentPipeline.remove(this);
                            ctx.fireChannelRead(socksRequest);
                        } else {
                            ctx.close();
                        }
                    } else {
                        // Any other SOCKS5 message type closes the channel.
                        ctx.close();
                    }
                    break;
                case UNKNOWN:
                    // Unrecognised versions close without a reply.
                    ctx.close();
                    break;
                default:
                    // Other enum values throw, and the exception then goes to exceptionCaught,
                    // which closes the channel.
                    throw new UnsupportedVersionException();
            }

        }
    }
}
