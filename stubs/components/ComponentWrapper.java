// Stand-in for the renamed wrapper around a fetched component: keeps it.
package components;

public class ComponentWrapper {
    public final Component component;

    public ComponentWrapper(Component component) {
        this.component = component;
    }
}
