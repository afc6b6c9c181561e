// Stand-in for the renamed Kotlin TypeIntrinsics cast check: a throws unless fn is a function of that arity.
package m4;

public final class r_2 {
    public static void a(int arity, Object fn) {
        int actual = fn instanceof g_2 ? ((g_2) fn).arity : fn instanceof l4.q ? 3 : fn instanceof l4.p_2 ? 2 : -1;
        if (fn != null && actual != arity) {
            throw new ClassCastException(fn.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
