package app.proxy.flow

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow

// What ProxyFlowLambda works on: the bridge whose flow it reads and the reference collected values go to.
internal class ProxyState(val bridge: FlowBridge, val pending: AtomicReference<Any?>)

// Hands out the flow of values the bridge publishes.
internal class FlowBridge(private val source: Flow<Any?>) {
    fun flow(): Flow<Any?> = source
}
