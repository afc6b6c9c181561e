// Stand-in for the renamed initial state: the single DEFAULT, level 0.
package state;

public final class InitialState extends State {
    public static final InitialState DEFAULT = new InitialState();

    private InitialState() {
        super(0);
    }
}
