package app.proxy.flow

import kotlinx.coroutines.flow.first

// Collects the holder's flow; kind 0 passes the values on to the pending reference.
internal class ProxyFlowLambda(
    private val holder: ProxyState,
    private val kind: Int
) {
    suspend fun invokeSuspend(): Any? {
        // Non-zero kinds return flow.first() directly; kind 0 suspends until collection completes,
        // then returns Unit.
        if (kind != 0) {
            val flow = holder.bridge.flow()
            return flow.first()
        } else {
            val flow = holder.bridge.flow()
            flow.collect(ReferenceCollector(holder.pending))
            return Unit
        }
    }
}
