// Stand-in for the renamed crash-handling task: when called, it records the crash as a report of
// its controller.
package crash;

import java.util.concurrent.Callable;

import config.SettingsProvider;

public class CrashTask implements Callable<Object> {
    public final CrashController controller;
    private final long timestamp;
    private final Throwable throwable;
    private final Thread thread;

    public CrashTask(CrashController controller, long timestamp, Throwable throwable, Thread thread, SettingsProvider settingsProvider) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.throwable = throwable;
        this.thread = thread;
    }

    @Override
    public Object call() {
        controller.reports.add(timestamp + " " + thread.getName() + " " + throwable);
        return null;
    }
}
