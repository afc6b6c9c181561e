// Stand-in for the renamed analytics event receiver that turns events into breadcrumbs.
package analytics;

import android.os.Bundle;

public interface EventReceiver {
    void recordBreadcrumb(String name, Bundle parameters);
}
