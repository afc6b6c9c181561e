// Stand-in for the renamed crash-reporting core: its start time, its workers, and its log, which
// keeps each entry it is given ("<ms since start> <message>").
package crash;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import worker.SerialWorker;

public class CrashCore {
    public final long startTime;
    public final SerialWorker.Workers workers;
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    public CrashCore(long startTime, SerialWorker.Workers workers) {
        this.startTime = startTime;
        this.workers = workers;
    }
}
