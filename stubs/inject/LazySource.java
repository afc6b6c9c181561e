// Stand-in for the renamed lazy injection handle: get fetches the value.
package inject;

public interface LazySource {
    Object get();
}
