// Stand-in for the renamed flow interface.
package v4;

import continuation.ContinuationBase;

public interface Flow {
    Object collectState(Collector collector, ContinuationBase continuation);
}
