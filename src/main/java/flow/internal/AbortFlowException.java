/*
 * A cancellation exception that records in owner the collector that threw it and skips stack-trace
 * capture, so throwing it to end a flow early costs little.
 */
package flow.internal;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowException extends CancellationException {
    public final transient Object owner;

    public AbortFlowException(FlowCollector<?> owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Skips capturing a stack trace for this exception.
        setStackTrace(new StackTraceElement[0]);

        return this;
    }
}
