package config;

/**
 * Traffic metrics of one bridge on host:port. A MetricsTask fills them once per second: last is the
 * latest second, peak the largest second seen, total the sum.
 */
public final class ProxyConfig {
    public final String host;
    public final int port;
    public long totalBytesSent;
    public long lastBytesSent;
    public long peakBytesSent;
    public long totalBytesReceived;
    public long lastBytesReceived;
    public long peakBytesReceived;

    public ProxyConfig(String host, int port, boolean unused) {
        this.host = host;
        this.port = port;
    }
}
