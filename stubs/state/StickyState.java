// Stand-in for the renamed sticky state of a given level.
package state;

public final class StickyState extends State {
    public StickyState(int level) {
        super(level);
    }
}
