// Stand-in for the renamed kotlinx Symbol: a unique marker object carrying its name.
package m2;

public final class x_2 {
    public final String symbol;

    public x_2(String symbol) {
        this.symbol = symbol;
    }
}
