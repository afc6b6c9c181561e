package flow.internal;

/**
 * Shared singleton that reports d4.j_2.b as its context.
 */
public final class EmptyContinuation implements d4.d_2 {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final d4.i e() {
        return d4.j_2.b;
    }

    @Override
    public final void h(Object result) {
    }
}
