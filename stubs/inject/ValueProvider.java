// Stand-in for the renamed injection provider interface.
package inject;

public interface ValueProvider {
    Object get();
}
