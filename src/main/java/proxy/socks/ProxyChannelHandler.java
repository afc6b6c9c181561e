/*
 * Bundles several Netty inbound handlers, picking behaviour by kind; target holds a Promise or a
 * Channel. Kind 0 completes its promise with the channel on activation, kinds 1 and 2 as soon as
 * the handler is added, each removing itself from the pipeline first; all three fail the promise
 * on an exception. Kind 3 relays each read message to the target channel and flushes and closes
 * that channel when this side goes inactive. Every kind outside 0 to 2 prints exceptions and
 * closes the channel, and events a kind leaves unhandled take the default pass-through path.
 */
package proxy.socks;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.Promise;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyChannelHandler extends ChannelInboundHandlerAdapter {

    /**
     * A Promise for kinds 0 to 2 and a Channel for kind 3; the casts below throw
     * ClassCastException if the pairing does not match.
     */
    public final Object target;

    public final int kind;

    @Override
    public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {

        switch (this.kind) {

            case 0:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                Intrinsics.checkNotNullParameter(cause, "throwable");
                ((Promise) this.target).setFailure(cause);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                Intrinsics.checkNotNullParameter(cause, "throwable");
                ((Promise) this.target).setFailure(cause);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                Intrinsics.checkNotNullParameter(cause, "throwable");
                ((Promise) this.target).setFailure(cause);
                return;
            default:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                Intrinsics.checkNotNullParameter(cause, "cause");
                cause.printStackTrace();
                ctx.close();
                return;
        }

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        switch (this.kind) {

            case 3: {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                final Channel ch = (Channel) this.target;
                // Only a peer that is still active is flushed and closed; an inactive one needs
                // nothing more.
                if (ch.isActive()) {
                    Intrinsics.checkNotNullParameter(ch, "ch");
                    if (ch.isActive()) {
                        // The empty write queues behind earlier writes, so closing when it
                        // completes lets pending data reach the peer first.
                        ch.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
                    }
                    return;
                }
                return;
            }

            default:
                super.channelInactive(ctx);
                return;
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        switch (this.kind) {

            case 3:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                Intrinsics.checkNotNullParameter(msg, "msg");
                Channel ch = (Channel) this.target;

                // The message is handed to the peer channel as it is, and that write takes over
                // its reference.
                if (ch.isActive()) {
                    ch.writeAndFlush(msg);
                    return;
                } else {
                    // An inactive peer cannot take the message, so it is released here to keep its
                    // reference count from leaking.
                    ReferenceCountUtil.release(msg);
                    return;
                }

            default:
                super.channelRead(ctx, msg);
                return;
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        switch (this.kind) {

            case 0: {
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                // Removing the handler before completing the promise means later events on this
                // channel skip it.
                ctx.pipeline().remove(this);
                ((Promise) this.target).setSuccess(ctx.channel());
                return;
            }

            case 3:
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                // The empty write sends no bytes but pushes a flush through the pipeline as soon
                // as the channel is active.
                ctx.writeAndFlush(Unpooled.EMPTY_BUFFER);
                return;

            default:
                super.channelActive(ctx);
                return;
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        switch (this.kind) {

            case 1:
                // With a null context the promise stays pending, since neither success nor failure
                // is set.
                if (ctx != null) {
                    ctx.pipeline().remove(this);
                    ((Promise) this.target).setSuccess(ctx.channel());
                    return;
                }
                return;

            case 2:
                if (ctx != null) {
                    ctx.pipeline().remove(this);
                    ((Promise) this.target).setSuccess(ctx.channel());
                    return;
                }
                return;

            default:
                super.handlerAdded(ctx);
                return;
        }
    }

    /**
     * Accepts any kind and target without checks, so the caller must pair kind 3 with a Channel
     * and kinds 0 to 2 with a Promise.
     */
    public ProxyChannelHandler(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    /**
     * Both branches do the same: reject a null promise, then store kind and target.
     */
    public ProxyChannelHandler(Promise target, int i) {

        switch (i) {
            case 2: {
                Intrinsics.checkNotNullParameter(target, "promise");

                this.kind = i;
                this.target = target;
                return;
            }

            default:

                Intrinsics.checkNotNullParameter(target, "promise");
                this.kind = i;
                this.target = target;
                return;
        }
    }
}
