// Stand-in for the renamed Kotlin Function2: f invokes it with two arguments.
package l4;

public interface p_2 {
    Object f(Object first, Object second);
}
