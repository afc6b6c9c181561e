/*
 * Netty duplex handler that counts bytes in both directions and forwards each message untouched.
 * Being sharable, a single instance can sit in many pipelines, and its two AtomicLong totals then
 * cover all of them.
 */
package com.daldalix.everyproxy.proxy.socks;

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
     * Running total of readable bytes in ByteBufs read from the channel.
     */
    private final AtomicLong bytesSentCounter = new AtomicLong();
    /**
     * Running total of readable bytes in ByteBufs written to the channel.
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
            // Read before the message moves on, because downstream handlers may drain or release
            // it; other message types are not counted.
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
            // Recorded at write time, so bytes of a write that later fails are still included.
            this.bytesReceivedCounter.addAndGet((long)((ByteBuf)msg).readableBytes());
        }

        super.write(ctx, msg, promise);
    }
}
