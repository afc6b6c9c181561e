package app.proxy.flow

import v4.d

// Collects the holder's flow; kind 0 passes the values on to the pending reference.
internal class ProxyFlowLambda(
    private val holder: ProxyState,
    private val kind: Int
) {
    suspend fun invokeSuspend(): Any? {
        // Non-zero kinds return flow.d() directly; kind 0 suspends until collection completes,
        // then returns Unit.
        if (kind != 0) {
            val flow = holder.bridge.flow()
            return flow.d()
        } else {
            val flow = holder.bridge.flow()
            flow.collect(ReferenceCollector(holder.pending))
            return Unit
        }
    }
}
