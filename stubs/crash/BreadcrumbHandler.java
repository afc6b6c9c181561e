// Stand-in for the renamed crash-reporting breadcrumb handler: holds the core its breadcrumbs go to.
package crash;

public class BreadcrumbHandler {
    public final CrashCore core;

    public BreadcrumbHandler(CrashCore core) {
        this.core = core;
    }
}
