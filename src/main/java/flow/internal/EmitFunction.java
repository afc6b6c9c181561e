package flow.internal;

import l4.q;

/**
 * Function reference to v4.d_2.emit that takes a receiver, a value and a continuation, three
 * arguments in all.
 */
public final class EmitFunction extends m4.g_2 implements q {
    public static final EmitFunction EMIT_FUNCTION = new EmitFunction(3, v4.d_2.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);

    public EmitFunction(int i4, Class cls, String str, String str2, int i5) {
        super(i4, cls, str, str2, i5);
    }

    @Override
    public final Object d(Object obj, Object obj2, Object obj3) {
        // The casts throw ClassCastException unless the arguments are a v4.d_2 and a d4.d_2.
        return ((v4.d_2) obj).i(obj2, (d4.d_2) obj3);
    }
}
