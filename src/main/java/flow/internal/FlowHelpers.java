/*
 * Runs a two-argument suspending function on a receiver under a given coroutine context.
 * Thread-local context elements are set up before the call and restored after it, and the function
 * gets a continuation that reports that context. The raw result, including the suspension marker,
 * goes back to the caller.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class FlowHelpers {

    public static final Symbol NULL_SYMBOL = new Symbol("NULL");

    /**
     * Installs the thread context elements that countOrElement names from context, only for the
     * duration of the call. The function receives a continuation that reports context as its context.
     */
    public static final Object invokeInContext(CoroutineContext context, Object receiver, Object countOrElement, Function2 function, Continuation<Object> continuation) {
        // The previous thread state is kept in oldValue so the finally block can restore it even
        // when the function throws.
        Object oldValue = ThreadContextKt.updateThreadContext(context, countOrElement);
        Object returnValue;
        try {
            ContextContinuation safelyContinuation = new ContextContinuation(continuation, context);
            if (function == null) {
                returnValue = g0.c_2.h(function, receiver, safelyContinuation);
            } else {
                // Confirms the function takes two arguments before it is called with the receiver
                // and the wrapped continuation.
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, 2);
                returnValue = function.invoke(receiver, safelyContinuation);
            }
        } finally {
            ThreadContextKt.restoreThreadContext(context, oldValue);
        }

        if (returnValue == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            Intrinsics.checkNotNullParameter(continuation, "frame");
        }
        return returnValue;
    }
}
