// Stand-in for the renamed string helper that ends a builder with a value and a closing tail.
package text;

public final class Formatter {
    public static String appendTail(StringBuilder builder, Object value, String tail) {
        builder.append(value);
        builder.append(tail);
        return builder.toString();
    }
}
