// Stand-in for a renamed measurement-library static hook that runs before an uncaught exception is
// handled; h() counts the calls.
package com.google.android.gms.internal.measurement;

import java.util.concurrent.atomic.AtomicInteger;

public final class b4_2 {
    public static final AtomicInteger calls = new AtomicInteger();

    private b4_2() {
    }

    public static void h() {
        calls.incrementAndGet();
    }
}
