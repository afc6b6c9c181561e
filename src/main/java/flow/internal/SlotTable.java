package flow.internal;

import v4.y_2;

/**
 * Holds state only. Nothing here checks size or cursor against the slots array.
 */
public abstract class SlotTable {

    public y_2[] slots;

    public int size;

    public int cursor;

}
