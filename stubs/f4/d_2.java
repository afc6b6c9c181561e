// Stand-in for the renamed Kotlin CoroutineStackFrame: c() gives the caller's frame.
package f4;

public interface d_2 {
    d_2 c();
}
