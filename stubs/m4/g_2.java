// Stand-in for the renamed Kotlin FunctionReference base: keeps the arity the reference takes.
package m4;

public abstract class g_2 {
    public final int arity;

    public g_2(int arity, Class owner, String name, String signature, int flags) {
        this.arity = arity;
    }
}
