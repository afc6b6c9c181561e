/*
 * Describes a target host and port, with a metrics object and a Netty channel that can be assigned
 * after construction.
 */
package proxy.socks;

import io.netty.channel.Channel;

import config.ProxyConfig;

public final class ConnectionInfo {

    public final String host;
    public final int port;
    public ProxyConfig metrics;
    public Channel channel;

    public ConnectionInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
