package monitor;

import com.daldalix.everyproxy.proxy.socks.ActivityHandler;

import config.ProxyConfig;

/**
 * Pairs the SOCKS server's shared ActivityHandler with the metrics that a MetricsTask drains it into.
 */
public final class ActivityMonitor {
    public final ActivityHandler activityHandler;
    public final ProxyConfig metrics;

    public ActivityMonitor(ActivityHandler activityHandler, ProxyConfig metrics) {
        this.activityHandler = activityHandler;
        this.metrics = metrics;
    }
}
