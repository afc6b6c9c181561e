/*
 * Netty duplex handler that tallies byte counts while passing every message through unchanged.
 * Marked sharable, so one instance added to several channels sums their traffic in its atomic
 * counters, which callers read through the getters.
 */
package com.daldalix.everyproxy.proxy.forward;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.internal.Intrinsics;

@ChannelHandler.Sharable
public final class ActivityHandler extends ChannelDuplexHandler {
    /**
     * Sum of readable bytes of inbound ByteBuf messages, counted before they go further down the
     * pipeline.
     */
    private final AtomicLong bytesSentCounter = new AtomicLong();
    /**
     * Sum of readable bytes of outbound ByteBuf writes.
     */
    private final AtomicLong bytesReceivedCounter = new AtomicLong();

    public ActivityHandler() {
    }

    public final AtomicLong getBytesSentCounter() {
        return this.bytesSentCounter;
    }

    public final AtomicLong getBytesReceivedCounter() {
        return this.bytesReceivedCounter;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (msg instanceof ByteBuf) {
            // Counted before forwarding, since a later handler may consume or release the buffer;
            // non-ByteBuf messages pass uncounted.
            this.bytesSentCounter.addAndGet((long)((ByteBuf)msg).readableBytes());
        }

        super.channelRead(ctx, msg);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(promise, "promise");
        if (msg instanceof ByteBuf) {
            // Counted when the write is requested, before it is flushed or known to succeed.
            this.bytesReceivedCounter.addAndGet((long)((ByteBuf)msg).readableBytes());
        }

        super.write(ctx, msg, promise);
    }
}
