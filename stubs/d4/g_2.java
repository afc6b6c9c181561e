// Stand-in for the renamed Kotlin CoroutineContext.Element: getKey() names the slot it fills.
package d4;

public interface g_2 {
    h_2 getKey();
}
