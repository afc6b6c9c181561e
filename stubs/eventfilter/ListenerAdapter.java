// Stand-in for the renamed measurement event listener: each event's parameters are put into the
// handle that its owner bridge holds.
package eventfilter;

import android.os.Bundle;

import app.version.AnalyticsBridge;
import support.Handle;

public class ListenerAdapter {
    private final AnalyticsBridge owner;

    public ListenerAdapter(int unused, AnalyticsBridge owner) {
        this.owner = owner;
    }

    public void onEvent(String origin, String name, Bundle parameters) {
        ((Handle) owner.target).value = parameters;
    }
}
