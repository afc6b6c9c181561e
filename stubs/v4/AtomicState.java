// Stand-in for the renamed state-flow cell: one atomically updated state slot.
package v4;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class AtomicState {
    public static final AtomicReferenceFieldUpdater<AtomicState, Object> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(AtomicState.class, Object.class, "state");
    private volatile Object state;

    public AtomicState(Object initial) {
        this.state = initial;
    }

    public boolean compareAndSet(Object expected, Object update) {
        return STATE_UPDATER.compareAndSet(this, expected, update);
    }
}
