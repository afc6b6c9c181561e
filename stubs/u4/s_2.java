// Stand-in for the renamed kotlinx SendChannel: i(continuation, value) sends the value, maybe suspending.
package u4;

public interface s_2 {
    Object i(d4.d_2 continuation, Object value);
}
