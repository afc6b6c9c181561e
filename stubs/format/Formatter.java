// Stand-in for the renamed string helper that appends a number to a message prefix.
package format;

public final class Formatter {
    private Formatter() {
    }

    public static String format(int value, String prefix) {
        return prefix + value;
    }
}
