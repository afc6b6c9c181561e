// Stand-in for the renamed crash-reporting log write: when run, it writes one timestamped message
// into the core's log.
package crash;

public class LogWriteTask implements Runnable {
    private final CrashCore core;
    private final long timestamp;
    private final String message;

    public LogWriteTask(CrashCore core, long timestamp, String message, int unused) {
        this.core = core;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        core.log.add(timestamp + " " + message);
    }
}
