package bridgestate;

import org.littleshoot.proxy.HttpProxyServer;

import config.ProxyConfig;
import proxy.traffic.TrafficCounters;

/**
 * The running HTTP bridge: its LittleProxy server, the metrics that its traffic feeds and the counters
 * that feed them. All stay null until the start assigns them.
 */
public final class BridgeHolder {
    public HttpProxyServer server;
    public ProxyConfig metrics;
    public TrafficCounters counters;
}
