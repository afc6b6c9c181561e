/*
 * A flow that can build another flow for a given context, buffer capacity and overflow policy.
 */
package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface FlowCollectorFactory extends Flow<Object> {
    public abstract Flow<Object> createCollector(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);
}
