// Stand-in for the renamed Kotlin EmptyCoroutineContext: holds no elements; b is the one instance.
package d4;

public final class j_2 implements i {
    public static final j_2 b = new j_2();

    @Override
    public i d(h_2 key) {
        return this;
    }

    @Override
    public Object f(Object initial, l4.p_2 operation) {
        return initial;
    }

    @Override
    public g_2 b(h_2 key) {
        return null;
    }

    @Override
    public i m(i context) {
        return context;
    }
}
