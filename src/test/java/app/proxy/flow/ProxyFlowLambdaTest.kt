/*
 * Checks ProxyFlowLambda on a three-value flow. Given 1, it returns the first value and leaves
 * pending unset; given 0, it collects all values and returns Unit, so pending ends at the last
 * value.
 */
package app.proxy.flow

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProxyFlowLambdaTest {
    @Test
    fun firstValueOrCollectAll() = runBlocking {
        val state = ProxyState(FlowBridge(flowOf("a", "b", "c")), AtomicReference())
        assertEquals("a", ProxyFlowLambda(state, 1).invokeSuspend())
        assertNull(state.pending.get())
        assertEquals(Unit, ProxyFlowLambda(state, 0).invokeSuspend())
        assertEquals("c", state.pending.get())
    }
}
