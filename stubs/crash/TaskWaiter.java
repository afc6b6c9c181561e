// Stand-in for the renamed crash-reporting task waiter: blocks until the task ends, at most
// TIMEOUT_MILLIS, and rethrows the task's failure.
package crash;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import adapters.CallableContinuation;
import tasks.TaskResult;

public final class TaskWaiter {
    private static final long TIMEOUT_MILLIS = 1000;

    private TaskWaiter() {
    }

    public static Object await(TaskResult task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        task.continueWith(Runnable::run, new CallableContinuation(0, () -> {
            done.countDown();
            return null;
        }));
        if (!done.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException();
        }
        if (task.exception() != null) {
            throw new ExecutionException(task.exception());
        }
        return task.result();
    }
}
