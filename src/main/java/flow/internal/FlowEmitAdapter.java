package flow.internal;

import u4.q;
import u4.s_2;

public final class FlowEmitAdapter implements v4.d_2 {

    public final s_2 delegate;

    public FlowEmitAdapter(q qVar) {
        this.delegate = qVar;
    }

    @Override
    public Object i(Object value, d4.d_2 continuation) {
        // The delegate takes the continuation first and the value second.
        Object ret = this.delegate.i(continuation, value);
        if (ret == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return ret;
        }
        // Any non-suspended result is replaced by Unit.
        return kotlin.Unit.INSTANCE;
    }
}
