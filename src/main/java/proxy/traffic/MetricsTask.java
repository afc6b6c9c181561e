/*
 * Timer task that drains byte counters into a shared ProxyConfig: each run reads and zeroes the
 * sent and received counters, adds them to the totals, stores them as the latest interval value
 * and raises the peak when it is exceeded. Kind 0 takes its counters and config from a
 * TrafficCounters source; any other kind takes them from an ActivityMonitor's activity handler and
 * metrics.
 */
package proxy.traffic;

import java.util.TimerTask;

import config.ProxyConfig;
import monitor.ActivityMonitor;

public final class MetricsTask extends TimerTask {

    public final Object source;

    public final int kind;

    public MetricsTask(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ActivityMonitor monitor = (ActivityMonitor) this.source;

                // getAndSet(0) reads and resets in one step, so bytes counted between runs fall
                // into exactly one interval. Example: with 500 bytes counted and a peak of 300,
                // the total grows by 500, last becomes 500 and the peak becomes 500.
                long nativeSent = monitor.activityHandler.getBytesSentCounter().getAndSet(0L);
                ProxyConfig config1 = monitor.metrics;
                config1.totalBytesSent = config1.totalBytesSent + nativeSent;
                config1.lastBytesSent = nativeSent;
                if (nativeSent > config1.peakBytesSent) {
                    config1.peakBytesSent = nativeSent;
                }


                long nativeReceived = monitor.activityHandler.getBytesReceivedCounter().getAndSet(0L);
                ProxyConfig config = monitor.metrics;
                config.totalBytesReceived = config.totalBytesReceived + nativeReceived;
                config.lastBytesReceived = nativeReceived;
                if (nativeReceived > config.peakBytesReceived) {
                    config.peakBytesReceived = nativeReceived;
                }
                return;
            }

            case 0: {

                // Adds the drained counts to the totals and updates last and peak.
                TrafficCounters counters = (TrafficCounters) this.source;
                ProxyConfig config1 = counters.metrics;
                // Same drain as the other branch; a run with no traffic stores 0 as last and
                // leaves the peak as it was.
                long sendingBytes = counters.sentBytes.getAndSet(0L);
                config1.totalBytesSent += sendingBytes;
                config1.lastBytesSent = sendingBytes;
                if (config1.lastBytesSent > config1.peakBytesSent) {
                    config1.peakBytesSent = sendingBytes;
                }
                ProxyConfig config2 = counters.metrics;
                long receivedBytes = counters.receivedBytes.getAndSet(0L);
                config2.totalBytesReceived += receivedBytes;
                config2.lastBytesReceived = receivedBytes;
                if (config2.lastBytesReceived > config2.peakBytesReceived) {
                    config2.peakBytesReceived = receivedBytes;
                }
                return;
            }

        }
    }
}
