// Stand-in for the renamed kotlinx ChildHandle: getParent() gives the job the child is attached to.
package s4;

public interface j_2 {
    p0_2 getParent();
}
