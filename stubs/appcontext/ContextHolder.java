// Stand-in for the renamed holder of the application context.
package appcontext;

public class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
