// Stand-in for the renamed Kotlin Function3: d invokes it with three arguments.
package l4;

public interface q {
    Object d(Object first, Object second, Object third);
}
