// Stand-in for the renamed kotlinx shared-flow slot; SlotTable only holds an array of them.
package v4;

public class y_2 {
}
