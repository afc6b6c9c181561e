// Stand-in for the renamed kotlinx BufferOverflow policy; only named as a parameter type here.
package u4;

public interface a_2 {
}
