// Stand-in for the renamed leveled state of a given level.
package state;

public final class LeveledState extends State {
    public LeveledState(int level) {
        super(level);
    }
}
