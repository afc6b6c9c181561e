package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.Job;

import kotlinx.coroutines.flow.internal.SafeCollector;

import kotlinx.coroutines.internal.ScopeCoroutine;

/**
 * Folded over the context elements of an emission. It compares each element with the element under
 * the same key in safeCollector.collectContext and counts the matches.
 */
public final class FlowInvariantCheck implements Function2 {
    public final SafeCollector safeCollector;

    public FlowInvariantCheck(SafeCollector safeCollector) {
        this.safeCollector = safeCollector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue = (Integer) obj;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        CoroutineContext.Key key1 = element.getKey();
        CoroutineContext.Element expectedElement = this.safeCollector.collectContext.get(key1);
        // For the job key, it walks up from the emitting job through ScopeCoroutine wrappers. The walk stops
        // at expectedJob, at a job that is not a ScopeCoroutine, or at null.
        if (key1 == Job.Key) {
            Job expectedJob = (Job) expectedElement;
            Job modifiedJob = (Job) element;
            Job parent = modifiedJob;
            while (true) {
                if (parent == null) {
                    parent = null;
                    break;
                } else if (parent == expectedJob || !(parent instanceof ScopeCoroutine)) {
                    break;
                } else {
                    ChildHandle ownJob = ((ScopeCoroutine) parent).getParentHandle$kotlinx_coroutines_core();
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
