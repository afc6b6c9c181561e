/*
 * Runs one SOCKS server's whole life on the calling thread. It binds, reports the start, samples
 * traffic every second into info.metrics, and blocks until the server channel closes. Then it
 * stops the timer and both event loop groups. Errors from binding or waiting go to the failure
 * callback.
 */
package runner;

import callback.SocksLogger;

import com.daldalix.everyproxy.proxy.socks.ActivityHandler;

import handler.SocksProxyHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.util.Timer;

import monitor.ActivityMonitor;
import proxy.socks.ConnectionInfo;
import proxy.socks.SocksChannelInitializer;
import proxy.traffic.MetricsTask;

/**
 * Serves SOCKS on the info's host and port until the server channel closes. The bound channel is
 * stored in info.channel, so closing it from the service ends this run.
 */
public final class ProxyRunnable implements Runnable {
    public final ConnectionInfo info;
    public final SocksProxyHandler startCallback;
    public final SocksLogger failureCallback;
    public final int kind;

    public ProxyRunnable(ConnectionInfo info, SocksProxyHandler startCallback, SocksLogger failureCallback, int kind) {
        this.info = info;
        this.startCallback = startCallback;
        this.failureCallback = failureCallback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // One boss thread accepts connections; the worker group, at its default size, serves the
        // client channels.
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        // One sharable handler counts the bytes of every client connection.
        ActivityHandler activityHandler = new ActivityHandler();
        // A daemon timer does not keep the process alive by itself.
        Timer timer = new Timer("Socks-Proxy-Metrics", true);
        try {
            ServerBootstrap bootstrap = new ServerBootstrap()
                    .group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new SocksChannelInitializer(activityHandler));
            // sync makes a bind failure throw here, so onStarted runs only after a successful
            // bind.
            Channel channel = bootstrap.bind(this.info.host, this.info.port).sync().channel();
            // Stored before the start is reported, so the service can close the channel as soon as
            // it learns of the start.
            this.info.channel = channel;
            this.startCallback.onStarted(channel.localAddress());
            // The first sample runs after 1000 ms and then every 1000 ms.
            timer.schedule(new MetricsTask(1, new ActivityMonitor(activityHandler, this.info.metrics)), 1000, 1000);
            channel.closeFuture().sync();
        } catch (Exception e) {
            // An interrupt during the wait also lands here and is reported the same way.
            this.failureCallback.onFailure(e);
        } finally {
            // Runs on both normal and failed exits, so the timer and the threads never outlive the
            // run.
            timer.cancel();
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        }
    }
}
