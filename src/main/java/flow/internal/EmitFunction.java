package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Function reference to FlowCollector.emit that takes a receiver, a value and a continuation, three
 * arguments in all.
 */
public final class EmitFunction extends FunctionReferenceImpl implements Function3 {
    public static final EmitFunction EMIT_FUNCTION = new EmitFunction(3, FlowCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);

    public EmitFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The casts throw ClassCastException unless the arguments are a FlowCollector and a Continuation.
        return ((FlowCollector) obj).emit(obj2, (Continuation) obj3);
    }
}
