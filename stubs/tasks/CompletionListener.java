// Stand-in for the renamed Play-services task completion listener.
package tasks;

public interface CompletionListener {
    void onTaskComplete(TaskResult task);
}
