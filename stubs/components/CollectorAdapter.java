// Stand-in for the renamed flow collector adapter: passes each value on to its downstream collector
// and returns what that collector returned.
package components;

import continuation.ContinuationBase;
import v4.Collector;

public class CollectorAdapter implements Collector {
    private final Collector downstream;

    public CollectorAdapter(int unused, Collector downstream) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, ContinuationBase continuation) {
        return downstream.emit(value, continuation);
    }
}
