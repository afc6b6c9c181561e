// Stand-in for the renamed listener that is handed app-exception events.
package analytics;

import android.os.Bundle;

public interface BundleListener {
    void logAppExceptionEvent(Bundle parameters);
}
