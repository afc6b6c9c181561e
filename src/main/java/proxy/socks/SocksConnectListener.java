/*
 * Future listener that passes a completed future to one of three static steps of
 * SocksServerConnectHandler, chosen by kind, along with the stored context, handler and payload.
 * The payload is the original SOCKS request for kind 2 and an outbound channel for kinds 0 and 1.
 */
package proxy.socks;

import com.daldalix.everyproxy.proxy.socks.SocksServerConnectHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.socksx.SocksMessage;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

public final class SocksConnectListener implements GenericFutureListener {


    public final Object payload;


    public final SocksServerConnectHandler handler;


    public final ChannelHandlerContext context;


    public final int kind;

    @Override
    public final void operationComplete(Future future) {

        switch (kind) {

            case 1:

                SocksServerConnectHandler.onOutboundReplyWritten(this.context, this.handler, (Channel) this.payload, future);
                return;

            default:

                // Any kind but 0 and 1 lands here and casts payload to a SOCKS message; the
                // three-argument constructor sets kind 2.
                SocksServerConnectHandler.onRequestConnected(this.context, (SocksMessage) this.payload, (SocksServerConnectHandler) this.handler, future);
                return;

            case 0:

                SocksServerConnectHandler.onOutboundConnected(this.context, this.handler, (Channel) this.payload, future);
                return;
        }
    }

    public SocksConnectListener(ChannelHandlerContext ctx, SocksMessage request, SocksServerConnectHandler handler) {
        this.context = ctx;
        this.payload = request;
        this.handler = handler;
        this.kind = 2;
    }

    /**
     * Only kinds 0 and 1 fit a Channel payload; any other kind would cast it to SocksMessage and
     * fail.
     */
    public SocksConnectListener(ChannelHandlerContext ctx, SocksServerConnectHandler handler, Channel outboundChannel, int i) {

        this.kind = i;
        this.context = ctx;
        this.handler = handler;
        this.payload = outboundChannel;
    }
}
