package priority;

import android.util.SparseArray;

import java.util.HashMap;

import k0.c_2;

/**
 * Maps priorities to integer values and back.
 */
public abstract class PriorityMapping {

    /**
     * Only DEFAULT=0, VERY_LOW=1 and HIGHEST=2 are mapped. For example, fromValue(2) gives
     * HIGHEST, while fromValue(3) throws.
     */
    public static final HashMap<c_2, Integer> valueByPriority;
    public static final SparseArray<c_2> priorityByValue;

    static {
        priorityByValue = new SparseArray<>();
        valueByPriority = new HashMap<>();

        valueByPriority.put(c_2.DEFAULT, 0);
        valueByPriority.put(c_2.VERY_LOW, 1);
        valueByPriority.put(c_2.HIGHEST, 2);

        // The reverse map is built from the forward map, so the two agree. Any newly added
        // priority needs a distinct value, or one key will shadow another.
        for (final c_2 priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * Map a {@link c_2} to it's {@link Integer} representation.
     *
     * @throws IllegalStateException if {@link c_2} requested is not mapped.
     */
    public static int toValue(c_2 priority) {

        final Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }

        return value;
    }

    /**
     * Map an int to its {@link c_2} representation.
     *
     * @throws IllegalArgumentException if an unknown int is passed for mapping.
     */
    public static c_2 fromValue(int value) {
        final c_2 priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(format.Formatter.format(value, "Unknown Priority for value "));
        }

        return priority;
    }
}
