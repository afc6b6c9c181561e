// Stand-in for the renamed Play-services task helpers: completed(value) gives a finished task;
// whenAll(tasks) gives a task that completes once all of them have ended, failing with the first
// failure among them.
package taskhelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import adapters.CallableContinuation;
import tasks.TaskResult;

public final class NetworkStatus {
    private NetworkStatus() {
    }

    public static TaskResult completed(Object value) {
        TaskResult task = new TaskResult();
        task.complete(value);
        return task;
    }

    public static TaskResult whenAll(List<TaskResult> tasks) {
        TaskResult all = new TaskResult();
        AtomicInteger left = new AtomicInteger(tasks.size());
        if (tasks.isEmpty()) {
            all.complete(null);
        }
        for (TaskResult task : tasks) {
            task.continueWith(Runnable::run, new CallableContinuation(0, () -> {
                if (left.decrementAndGet() == 0) {
                    for (TaskResult each : tasks) {
                        if (each.exception() != null) {
                            all.fail(each.exception());
                        }
                    }
                    all.complete(null);
                }
                return null;
            }));
        }
        return all;
    }
}
