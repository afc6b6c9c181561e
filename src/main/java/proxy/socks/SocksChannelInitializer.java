/*
 * Builds each accepted channel's pipeline in order: the shared activity handler first, then
 * Netty's handler that detects the SOCKS version from the first bytes, then a new SOCKS server
 * handler.
 */
package proxy.socks;

import com.daldalix.everyproxy.proxy.socks.ActivityHandler;
import com.daldalix.everyproxy.proxy.socks.SocksServerHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.socksx.SocksPortUnificationServerHandler;

import kotlin.jvm.internal.Intrinsics;

public final class SocksChannelInitializer extends ChannelInitializer {
    public final ActivityHandler activityHandler;

    public SocksChannelInitializer(ActivityHandler activityHandler) {
        this.activityHandler = activityHandler;
    }

    @Override
    public final void initChannel(Channel channel) {
        // The cast rejects any channel that is not a SocketChannel.
        Intrinsics.checkNotNullParameter((SocketChannel) channel, "ch");
        ChannelPipeline pipeline = channel.pipeline();
        SocksPortUnificationServerHandler portUnificationHandler = new SocksPortUnificationServerHandler();
        // A fresh server handler is made per channel, while the same activity handler instance
        // joins every pipeline, so it must be sharable.
        SocksServerHandler socksServerHandler = new SocksServerHandler(null, null, null, null);
        pipeline.addLast(this.activityHandler, portUnificationHandler, socksServerHandler);
    }
}
