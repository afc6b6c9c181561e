package flow.internal;

import l4.p_2;

import s4.p0_2;
import s4.r_2;
import s4.x0_2;

import flow.internal.g_2;

import x4.q;

/**
 * Folded over the context elements of an emission. It compares each element with the element under
 * the same key in safeCollector.n_2 and counts the matches.
 */
public final class FlowInvariantCheck implements p_2 {
    public final g_2 safeCollector;

    public FlowInvariantCheck(g_2 g_2Var) {
        this.safeCollector = g_2Var;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        int intValue = (Integer) obj;
        d4.g_2 element = (d4.g_2) obj2;
        d4.h_2 key1 = element.getKey();
        d4.g_2 expectedElement = this.safeCollector.n_2.b(key1);
        // For the job key, it walks up from the emitting job through q wrappers. The walk stops at
        // expectedJob, at a job that is not a q, or at null.
        if (key1 == r_2.f) {
            p0_2 expectedJob = (p0_2) expectedElement;
            p0_2 modifiedJob = (p0_2) element;
            p0_2 parent = modifiedJob;
            while (true) {
                if (parent == null) {
                    parent = null;
                    break;
                } else if (parent == expectedJob || !(parent instanceof q)) {
                    break;
                } else {
                    s4.j_2 ownJob = (s4.j_2) x0_2.f.get((q) parent);
                    parent = (ownJob != null) ? ownJob.getParent() : null;
                }
            }
            // Stopping anywhere but expectedJob means the emission came from another coroutine,
            // which is rejected.
            if (parent != expectedJob) {
                StringBuilder sb = new StringBuilder();
                sb.append("Flow invariant is violated:\n");
                sb.append("\t\tEmission from another coroutine is detected.\n");
                sb.append("\t\tChild of ");
                sb.append(parent);
                sb.append(", expected child of ");
                sb.append(expectedJob);
                sb.append(".\n");
                sb.append("\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n");
                sb.append("\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'");
                throw new IllegalStateException(sb.toString().toString());
            } else if (expectedJob != null) {
                return intValue + 1;
            } else {
                return intValue;
            }
        } else if (element != expectedElement) {
            // MIN_VALUE marks a mismatch. Later increments keep the total negative; for example,
            // MIN_VALUE plus 5 is still below zero.
            return Integer.MIN_VALUE;
        } else {
            return intValue + 1;
        }
    }
}
