package flow.internal;

import l4.q;

import m4.r_2;

public abstract class EmitFunctions {

    /**
     * Single shared EmitFunction instance, built once when the class loads.
     */
    public static final q emitFunction;

    static {
        EmitFunction function = EmitFunction.EMIT_FUNCTION;
        r_2.a(3, function);
        emitFunction = function;
    }
}
