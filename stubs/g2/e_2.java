// Stand-in for the renamed component factory: f builds a component from the container.
package g2;

public interface e_2 {
    Object f(v_2 container);
}
