/*
 * Holds a shared-flow slot array with its size and a cursor.
 */
package flow.internal;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public abstract class SlotTable {

    public AbstractSharedFlowSlot[] slots;

    public int size;

    public int cursor;

}
