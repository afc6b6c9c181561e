// Stand-in for the renamed kotlinx ScopeCoroutine: a job that wraps the scope's own job.
package x4;

public class q extends s4.x0_2 {
}
