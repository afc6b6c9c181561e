// Stand-in for the renamed Kotlin CoroutineContext.Key: compared by identity.
package d4;

public interface h_2 {
}
