// Stand-in for the renamed kotlinx ProducerScope: the channel a producer sends into.
package u4;

public interface q extends s_2 {
}
