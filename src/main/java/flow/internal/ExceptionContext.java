package flow.internal;

import l4.p_2;

/**
 * Every lookup and combine is forwarded to delegate. The stored exception is never read by these
 * methods, so it does not change lookups.
 */
public final class ExceptionContext implements d4.i {
    public final d4.i delegate;

    public final Throwable exception;

    public ExceptionContext(d4.i iVar, Throwable th) {
        this.delegate = iVar;
        this.exception = th;
    }

    @Override
    public final d4.i d(d4.h_2 h_2Var) {
        return this.delegate.d(h_2Var);
    }

    @Override
    public final Object f(Object obj, p_2 p_2Var) {
        return this.delegate.f(obj, p_2Var);
    }

    @Override
    public final d4.g_2 b(d4.h_2 key) {
        return this.delegate.b(key);
    }

    @Override
    public final d4.i m(d4.i context) {
        return this.delegate.m(context);
    }
}
