package flow.internal;

import static org.junit.Assert.*;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import org.junit.Test;

public class FlowInternalTest {
    private static d4.i ctx(d4.g_2... elements) {
        return new d4.i() {
            public d4.i d(d4.h_2 key) { return this; }
            public Object f(Object acc, l4.p_2 op) { for (d4.g_2 e : elements) acc = op.f(acc, e); return acc; }
            public d4.g_2 b(d4.h_2 key) { for (d4.g_2 e : elements) if (e.getKey() == key) return e; return null; }
            public d4.i m(d4.i other) { return other; }
        };
    }

    private static Object current() {
        Object value = x4.a_2.l(null, null);
        x4.a_2.g(null, value);
        return value;
    }

    @Test
    public void invokeInContextInstallsValueOnlyForTheCall() {
        d4.i context = ctx();
        x4.a_2.l(context, "old");
        Object[] seen = new Object[2];
        Object result = FlowHelpers.invokeInContext(context, "r", "new", (r, c) -> {
            seen[0] = current();
            seen[1] = ((d4.d_2) c).e();
            return r;
        }, EmptyContinuation.INSTANCE);
        assertEquals("r", result);
        assertEquals("new", seen[0]);
        assertSame(context, seen[1]);
        assertEquals("old", current());
        try {
            FlowHelpers.invokeInContext(context, "r", "new", (r, c) -> { throw new IllegalStateException(); }, EmptyContinuation.INSTANCE);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("old", current());
    }

    @Test
    public void invariantCheckCountsMatchesAndRejectsForeignJobs() {
        d4.h_2 key = new d4.h_2() {};
        d4.g_2 element = () -> key;
        s4.x0_2 job = new s4.x0_2();
        FlowInvariantCheck check = new FlowInvariantCheck(new g_2(ctx(element, job)));
        x4.q child = new x4.q();
        s4.x0_2.f.set(child, (s4.j_2) () -> job);
        assertEquals(2, ctx(element, child).f(0, check));
        assertEquals(Integer.MIN_VALUE, check.f(0, (d4.g_2) () -> key));
        x4.q foreign = new x4.q();
        s4.x0_2.f.set(foreign, (s4.j_2) () -> new s4.x0_2());
        try {
            check.f(0, foreign);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("Emission from another coroutine"));
        }
    }

    @Test
    public void emitAdapterAndEmitFunction() {
        Object[] sent = new Object[1];
        FlowEmitAdapter adapter = new FlowEmitAdapter((c, v) -> sent[0] = v);
        assertSame(kotlin.Unit.INSTANCE, adapter.i("x", EmptyContinuation.INSTANCE));
        assertEquals("x", sent[0]);
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        assertSame(suspended, new FlowEmitAdapter((c, v) -> suspended).i("y", EmptyContinuation.INSTANCE));

        v4.d_2 collector = (v, c) -> "emitted " + v;
        assertEquals("emitted z", EmitFunctions.emitFunction.d(collector, "z", EmptyContinuation.INSTANCE));
        assertEquals(0, new AbortFlowException(collector).getStackTrace().length);
    }
}
