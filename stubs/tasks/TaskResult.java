// Stand-in for the renamed Play-services task: completes once with a result, a failure or a
// cancel; continueWith runs its continuation on the given executor after completion, and the task
// it returns completes with what the continuation returned (or fails with what it threw).
package tasks;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import adapters.CallableContinuation;

public class TaskResult {
    public volatile boolean canceled;
    private boolean done;
    private Object value;
    private Exception error;
    private final ArrayList<Runnable> waiting = new ArrayList<>();

    public synchronized Object result() {
        return value;
    }

    public synchronized Exception exception() {
        return error;
    }

    public void complete(Object value) {
        finish(value, null, false);
    }

    public void fail(Exception error) {
        finish(null, error, false);
    }

    public void cancel() {
        finish(null, null, true);
    }

    private void finish(Object value, Exception error, boolean canceled) {
        ArrayList<Runnable> ready;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.value = value;
            this.error = error;
            this.canceled = canceled;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable step : ready) {
            step.run();
        }
    }

    public TaskResult continueWith(Executor executor, CallableContinuation continuation) {
        TaskResult next = new TaskResult();
        Runnable step = () -> executor.execute(() -> {
            try {
                next.complete(continuation.then(this));
            } catch (Exception e) {
                next.fail(e);
            }
        });
        synchronized (this) {
            if (!done) {
                waiting.add(step);
                return next;
            }
        }
        step.run();
        return next;
    }
}
