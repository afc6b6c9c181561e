package flow.internal;

/**
 * Reports the given context instead of the delegate's. Results pass straight through to the
 * delegate.
 */
public final class ContextContinuation implements d4.d_2, f4.d_2 {
    public final d4.d_2 delegate;

    public final d4.i context;

    public ContextContinuation(d4.d_2 delegate, d4.i context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final d4.i e() {
        return this.context;
    }

    /**
     * Returns null when the delegate is not an f4.d_2, which ends the frame chain.
     */
    @Override
    public final f4.d_2 c() {
        d4.d_2 continuation = this.delegate;
        if (continuation instanceof f4.d_2) {
            return (f4.d_2) continuation;
        }
        return null;
    }

    @Override
    public final void h(Object obj) {
        this.delegate.h(obj);
    }
}
