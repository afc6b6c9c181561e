/*
 * Future listener for a written reply: kind 0 treats payload as the connect handler and calls
 * onConnectReplyWritten, any other kind treats it as the SOCKS request and calls
 * onRequestReplyWritten.
 */
package proxy.socks;

import com.daldalix.everyproxy.proxy.socks.SocksServerConnectHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.socksx.SocksMessage;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public final class SocksReplyListener implements GenericFutureListener {

    public final Object payload;

    public final ChannelHandlerContext context;

    public final int kind;

    @Override
    public final void operationComplete(Future future) {

        switch (this.kind) {
            default:
                SocksServerConnectHandler.onRequestReplyWritten(this.context, (SocksMessage) this.payload, future);
                return;
            case 0:
                SocksServerConnectHandler.onConnectReplyWritten(this.context, (SocksServerConnectHandler) this.payload, future);
                return;
        }

    }

    /**
     * The message type must match kind, or the casts in operationComplete throw
     * ClassCastException.
     */
    public SocksReplyListener(ChannelHandlerContext ctx, Object message, int i) {
        this.context = ctx;
        this.payload = message;
        this.kind = i;
    }
}
