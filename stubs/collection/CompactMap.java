// Stand-in for the renamed compact map: a plain hash map built with the given capacity.
package collection;

import java.util.HashMap;

public class CompactMap extends HashMap<Object, Object> {
    public CompactMap(int capacity) {
        super(capacity);
    }
}
