// Stand-in for the renamed Kotlin Continuation: e() gives its context, h(result) resumes it.
package d4;

public interface d_2 {
    i e();

    void h(Object result);
}
