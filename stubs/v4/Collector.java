// Stand-in for the renamed flow collector: emit may return the suspension marker.
package v4;

import continuation.ContinuationBase;

public interface Collector {
    Object emit(Object value, ContinuationBase continuation);
}
