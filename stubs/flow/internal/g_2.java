// Stand-in for the renamed kotlinx SafeCollector: n_2 is the context collection started in.
package flow.internal;

public final class g_2 {
    public final d4.i n_2;

    public g_2(d4.i n_2) {
        this.n_2 = n_2;
    }
}
