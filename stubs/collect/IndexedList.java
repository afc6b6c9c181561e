// Stand-in for the renamed array-backed list: count items, read by index, grown by add.
package collect;

import java.util.Arrays;

public class IndexedList {
    public int count;
    private Object[] items = new Object[4];

    public Object get(int index) {
        return items[index];
    }

    public void add(Object item) {
        if (count == items.length) {
            items = Arrays.copyOf(items, count * 2);
        }
        items[count++] = item;
    }
}
