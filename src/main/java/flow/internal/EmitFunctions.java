/*
 * Holds the shared FlowCollector.emit reference as a Function3, checked once at class load to take
 * three arguments.
 */
package flow.internal;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.TypeIntrinsics;

public abstract class EmitFunctions {

    public static final Function3 emitFunction;

    static {
        EmitFunction function = EmitFunction.EMIT_FUNCTION;
        TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, 3);
        emitFunction = function;
    }
}
