package bridgestate;

import org.littleshoot.proxy.HttpProxyServer;

import config.ProxyConfig;

/**
 * The running HTTP bridge: its LittleProxy server and the metrics that its traffic feeds. Both stay
 * null until the start assigns them.
 */
public final class BridgeHolder {
    public HttpProxyServer server;
    public ProxyConfig metrics;
}
