// Stand-in for the renamed kotlinx thread-context helpers: l installs a value for this thread, g restores the old one.
package x4;

public final class a_2 {
    private static final ThreadLocal<Object> VALUE = new ThreadLocal<>();

    public static Object l(d4.i context, Object value) {
        Object old = VALUE.get();
        VALUE.set(value);
        return old;
    }

    public static void g(d4.i context, Object old) {
        VALUE.set(old);
    }
}
