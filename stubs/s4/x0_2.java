// Stand-in for the renamed kotlinx JobSupport: a job whose parent handle is reached through the updater f.
package s4;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class x0_2 implements p0_2 {
    public static final AtomicReferenceFieldUpdater<x0_2, Object> f = AtomicReferenceFieldUpdater.newUpdater(x0_2.class, Object.class, "parentHandle");

    private volatile Object parentHandle;

    @Override
    public d4.h_2 getKey() {
        return r_2.f;
    }
}
