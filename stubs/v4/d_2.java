// Stand-in for the renamed kotlinx FlowCollector: i(value, continuation) is emit.
package v4;

public interface d_2 {
    Object i(Object value, d4.d_2 continuation);
}
