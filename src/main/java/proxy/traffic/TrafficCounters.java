package proxy.traffic;

import java.util.Timer;

import config.ProxyConfig;
import m4.h_2;

/**
 * Plain byte counters that a MetricsTask of kind 0 drains into metrics.
 */
public final class TrafficCounters {

    public final ProxyConfig metrics;
    //sent and received bytes will be zeroed after flushing it
    public long sentBytes;
    public long receivedBytes;

    public TrafficCounters(ProxyConfig metrics) {
        h_2.e(metrics, "metrics");
        this.metrics = metrics;
        // flushes the counters into the metrics once per second
        Timer timer = new Timer();
        // Each instance starts its own Timer thread. The first flush runs immediately.
        timer.schedule(new MetricsTask(0, this), 0, 1000);
    }
}
