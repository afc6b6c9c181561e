// Stand-in for the renamed replaceable state of a given level.
package state;

public final class ReplaceableState extends State {
    public ReplaceableState(int level) {
        super(level);
    }
}
