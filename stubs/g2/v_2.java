// Stand-in for the renamed component container: holds the context components are built from.
package g2;

public final class v_2 {
    public final Object context;

    public v_2(Object context) {
        this.context = context;
    }
}
