package app.proxy.flow

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

// Stores each collected value in the pending reference, so it holds the latest one.
internal class ReferenceCollector(private val pending: AtomicReference<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        pending.set(value)
    }
}
