// Stand-in for the renamed holder of one value: it keeps what is put in it, and collecting it
// emits that value once and hands back what the collector returned.
package support;

import continuation.ContinuationBase;
import v4.Collector;

public class Handle {
    public Object value;

    public Handle(Object value) {
        this.value = value;
    }

    public Object collect(Collector collector, ContinuationBase continuation) {
        return collector.emit(value, continuation);
    }
}
