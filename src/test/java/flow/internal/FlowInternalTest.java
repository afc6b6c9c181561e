/*
 * Calls helpers in flow.internal with kotlinx.coroutines types from Java, passing
 * EmptyContinuation wherever a continuation is needed. It checks that FlowHelpers.invokeInContext
 * installs thread context only for the call and restores it even when the block throws. It also
 * checks that FlowInvariantCheck counts matching context elements and rejects a job from another
 * coroutine. Finally it checks that FlowEmitAdapter, EmitFunctions and AbortFlowException behave
 * as flow emission expects.
 */
package flow.internal;

import static org.junit.Assert.*;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.ThreadContextElementKt;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;
import org.junit.Test;

public class FlowInternalTest {
    @Test
    public void invokeInContextInstallsValueOnlyForTheCall() {
        ThreadLocal<String> local = new ThreadLocal<>();
        local.set("old");
        // This element makes the ThreadLocal hold "new" while code runs in this context, and puts
        // the previous value back afterwards.
        CoroutineContext context = ThreadContextElementKt.asContextElement(local, "new");
        Object[] seen = new Object[2];
        // The block must see the new value and a continuation that carries exactly the given
        // context.
        Object result = FlowHelpers.invokeInContext(context, "r", context, (r, c) -> {
            seen[0] = local.get();
            seen[1] = ((Continuation<?>) c).getContext();
            return r;
        }, EmptyContinuation.INSTANCE);
        assertEquals("r", result);
        assertEquals("new", seen[0]);
        assertSame(context, seen[1]);
        assertEquals("old", local.get());
        try {
            // The exception must propagate, and the ThreadLocal must still return to "old".
            FlowHelpers.invokeInContext(context, "r", context, (r, c) -> { throw new IllegalStateException(); }, EmptyContinuation.INSTANCE);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("old", local.get());
    }

    @Test
    public void invariantCheckCountsMatchesAndRejectsForeignJobs() {
        CoroutineName element = new CoroutineName("n");
        Job job = JobKt.Job(null);
        // The collector's context holds both the name element and the job, and every check is made
        // against it.
        FlowInvariantCheck check = new FlowInvariantCheck(new SafeCollector<>((v, c) -> v, element.plus(job)));
        ScopeCoroutine<Object> child = new ScopeCoroutine<>(job, EmptyContinuation.INSTANCE);
        // Folding the name together with a ScopeCoroutine whose job is that same job gives 2, one
        // count for each element.
        assertEquals(2, (int) element.plus(child).fold(0, check));
        // A fresh CoroutineName with the same name yields Integer.MIN_VALUE instead of adding to
        // the count.
        assertEquals(Integer.MIN_VALUE, check.invoke(0, new CoroutineName("n")));
        ScopeCoroutine<Object> foreign = new ScopeCoroutine<>(JobKt.Job(null), EmptyContinuation.INSTANCE);
        try {
            // A ScopeCoroutine under an unrelated job must throw IllegalStateException with the
            // emission message.
            check.invoke(0, foreign);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("Emission from another coroutine"));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void emitAdapterAndEmitFunction() {
        ProducerScope<Object>[] scope = new ProducerScope[1];
        // The producer keeps its channel open: its block stays suspended.
        ReceiveChannel<Object> channel = ProduceKt.produce(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), 1, (s, c) -> {
            scope[0] = (ProducerScope<Object>) s;
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        });
        FlowEmitAdapter adapter = new FlowEmitAdapter(scope[0]);
        // The first emit fits the one-slot buffer and returns Unit; the second finds the buffer
        // full and suspends.
        assertSame(kotlin.Unit.INSTANCE, adapter.emit("x", EmptyContinuation.INSTANCE));
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, adapter.emit("y", EmptyContinuation.INSTANCE));
        // receive returns the buffered "x" without suspending.
        assertEquals("x", channel.receive(EmptyContinuation.INSTANCE));

        FlowCollector<Object> collector = (v, c) -> "emitted " + v;
        // emitFunction calls the collector's emit and returns whatever that call returns.
        assertEquals("emitted z", EmitFunctions.emitFunction.invoke(collector, "z", EmptyContinuation.INSTANCE));
        // An AbortFlowException is built with an empty stack trace.
        assertEquals(0, new AbortFlowException(collector).getStackTrace().length);
    }
}
