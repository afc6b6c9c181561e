// Stand-in for the renamed component that a lazy source hands out; it carries nothing of its own.
package components;

public class Component {
}
