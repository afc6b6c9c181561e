// Stand-in for the renamed coroutine starter: h runs the function on the receiver with the continuation.
package g0;

public final class c_2 {
    public static Object h(l4.p_2 function, Object receiver, d4.d_2 continuation) {
        return function.f(receiver, continuation);
    }
}
