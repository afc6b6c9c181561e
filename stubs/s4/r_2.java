// Stand-in for the renamed kotlinx Job.Key: f is the key every job is stored under.
package s4;

public final class r_2 implements d4.h_2 {
    public static final r_2 f = new r_2();
}
