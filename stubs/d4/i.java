// Stand-in for the renamed Kotlin CoroutineContext: d = minusKey, f = fold, b = get, m = plus.
package d4;

public interface i {
    i d(h_2 key);

    Object f(Object initial, l4.p_2 operation);

    g_2 b(h_2 key);

    i m(i context);
}
