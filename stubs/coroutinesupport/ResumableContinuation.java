// Stand-in for the renamed cancellable continuation: keeps the value it is resumed with, or that it
// was cancelled.
package coroutinesupport;

public class ResumableContinuation {
    public Object result;
    public boolean canceled;

    public void resume(Object value) {
        this.result = value;
    }

    public void cancel(Throwable cause) {
        this.canceled = true;
    }
}
