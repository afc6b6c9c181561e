package proxy.traffic;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import org.littleshoot.proxy.ActivityTrackerAdapter;
import org.littleshoot.proxy.FlowContext;

import config.ProxyConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Byte counters that LittleProxy feeds and a MetricsTask of kind 0 drains into metrics. Bytes from
 * the client count as sent and bytes to the client as received, as the SOCKS ActivityHandler counts.
 */
public final class TrafficCounters extends ActivityTrackerAdapter {

    public final ProxyConfig metrics;
    //sent and received bytes will be zeroed after flushing it
    public final AtomicLong sentBytes = new AtomicLong();
    public final AtomicLong receivedBytes = new AtomicLong();
    // Cancelled when the bridge stops.
    public final Timer timer;

    public TrafficCounters(ProxyConfig metrics) {
        Intrinsics.checkNotNullParameter(metrics, "metrics");
        this.metrics = metrics;
        // flushes the counters into the metrics once per second
        this.timer = new Timer("Http-Proxy-Metrics");
        // Each instance starts its own Timer thread. The first flush runs immediately.
        this.timer.schedule(new MetricsTask(0, this), 0, 1000);
    }

    @Override
    public void bytesReceivedFromClient(FlowContext flowContext, int numberOfBytes) {
        this.sentBytes.addAndGet(numberOfBytes);
    }

    @Override
    public void bytesSentToClient(FlowContext flowContext, int numberOfBytes) {
        this.receivedBytes.addAndGet(numberOfBytes);
    }
}
