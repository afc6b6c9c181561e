// Stand-in for the renamed sealed state type: every state has a level.
package state;

public abstract class State {
    public final int level;

    protected State(int level) {
        this.level = level;
    }
}
