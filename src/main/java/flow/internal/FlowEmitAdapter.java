/*
 * Lets a producer scope act as a flow collector: each emitted value is sent into the scope's
 * channel, and emit suspends while the channel cannot take it.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowEmitAdapter implements FlowCollector<Object> {

    public final SendChannel<Object> delegate;

    public FlowEmitAdapter(ProducerScope<Object> scope) {
        this.delegate = scope;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // send may suspend; its marker is passed back so the caller suspends too.
        Object ret = this.delegate.send(value, continuation);
        if (ret == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return ret;
        }
        // Any non-suspended result is replaced by Unit.
        return kotlin.Unit.INSTANCE;
    }
}
