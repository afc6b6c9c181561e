/*
 * Wraps a continuation so that it reports a chosen coroutine context while resumption goes
 * straight to the delegate; FlowHelpers.invokeInContext builds one around the caller's
 * continuation. In the coroutine stack-frame chain it gives no frame of its own and exposes the
 * delegate as its caller.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class ContextContinuation implements Continuation<Object>, CoroutineStackFrame {
    public final Continuation<Object> delegate;

    public final CoroutineContext context;

    public ContextContinuation(Continuation<Object> delegate, CoroutineContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    /**
     * Returns null when the delegate is not a CoroutineStackFrame, which ends the frame chain.
     */
    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation<Object> continuation = this.delegate;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override
    public final StackTraceElement getStackTraceElement() {
        // No source position is given for this wrapper, so it adds no entry of its own to a
        // rebuilt coroutine stack trace.
        return null;
    }

    @Override
    public final void resumeWith(Object obj) {
        // The result, value or failure, passes through unchanged; the overriding context plays no
        // part in resumption.
        this.delegate.resumeWith(obj);
    }
}
