// Stand-in for the renamed Play-services success continuation, here given the app settings.
package tasks;

public interface TaskContinuation {
    TaskResult handleAppSettings(Object input);
}
