// Stand-in for the renamed kotlinx Job: a context element under the job key.
package s4;

public interface p0_2 extends d4.g_2 {
}
