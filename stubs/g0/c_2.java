// Stand-in for the renamed coroutine starter: h runs the function on the receiver with the continuation.
package g0;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class c_2 {
    public static Object h(Function2 function, Object receiver, Continuation<Object> continuation) {
        return function.invoke(receiver, continuation);
    }
}
