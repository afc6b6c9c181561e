// Stand-in for the renamed crash-reporting controller: its workers, its recorded reports, the task
// that signals report handling, and a report manager standing in for the report server (sending
// moves the recorded reports to its sent list).
package crash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasks.TaskResult;
import worker.SerialWorker;

public class CrashController {
    public final SerialWorker.Workers workers;
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    public final TaskResult reportsHandled = new TaskResult();
    public final ReportManager reportManager = new ReportManager();

    public CrashController(SerialWorker.Workers workers) {
        this.workers = workers;
    }

    // Completes once the work already queued on the common worker has run.
    public static TaskResult runPending(CrashController controller) {
        return controller.workers.common.submit(() -> { });
    }

    public class ReportManager {
        public final List<String> sent = Collections.synchronizedList(new ArrayList<>());

        public TaskResult sendReports(SerialWorker worker, Object unused) {
            return worker.submit(() -> {
                synchronized (reports) {
                    sent.addAll(reports);
                    reports.clear();
                }
            });
        }
    }
}
