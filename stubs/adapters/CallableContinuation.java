// Stand-in for the renamed adapter that turns a Callable into a task continuation: then calls it.
package adapters;

import java.util.concurrent.Callable;

import tasks.TaskResult;

public class CallableContinuation {
    private final Callable<?> callable;

    public CallableContinuation(int unused, Callable<?> callable) {
        this.callable = callable;
    }

    public Object then(TaskResult previous) throws Exception {
        return callable.call();
    }
}
