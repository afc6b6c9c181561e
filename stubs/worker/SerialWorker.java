// Stand-in for the renamed crash-reporting worker: each submitted piece of work is chained onto
// the tail task under the lock, so the executor runs them one after another in order. Workers
// stands in for the crash-reporting worker set; only the common worker is used.
package worker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import adapters.CallableContinuation;
import taskhelpers.NetworkStatus;
import tasks.TaskResult;

public class SerialWorker {
    public final Executor executor;
    public final Object lock = new Object();
    public TaskResult tail = NetworkStatus.completed(null);

    public SerialWorker(Executor executor) {
        this.executor = executor;
    }

    public TaskResult submit(Runnable work) {
        synchronized (lock) {
            return tail = tail.continueWith(executor, new CallableContinuation(0, Executors.callable(work)));
        }
    }

    public static class Workers {
        public final SerialWorker common;

        public Workers(Executor executor) {
            common = new SerialWorker(executor);
        }
    }
}
