package flow.internal;

import l4.p_2;
import m2.x_2;
import kotlin.jvm.internal.Intrinsics;
import m4.r_2;

public abstract class FlowHelpers {

    public static final x_2 NULL_SYMBOL = new x_2("NULL");

    /**
     * Installs obj into iVar only for the duration of the call. The function receives a
     * continuation that reports iVar as its context.
     */
    public static final Object invokeInContext(d4.i iVar, Object receiver, Object obj, p_2 function, d4.d_2 continuation) {
        Object oldValue = x4.a_2.l(iVar, obj);
        Object returnValue;
        try {
            ContextContinuation safelyContinuation = new ContextContinuation(continuation, iVar);
            if (function == null) {
                returnValue = g0.c_2.h(function, receiver, safelyContinuation);
            } else {
                r_2.a(2, function);
                returnValue = function.f(receiver, safelyContinuation);
            }
        } finally {
            // Runs in finally, so the previous value is restored even when the function throws.
            x4.a_2.g(iVar, oldValue);
        }

        // A suspension marker is returned unchanged for the caller to handle.
        if (returnValue == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            Intrinsics.checkNotNullParameter(continuation, "frame");
        }
        return returnValue;
    }
}
