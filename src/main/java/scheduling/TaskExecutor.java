package scheduling;

import tasks.TaskException;

/**
 * Runs a task under the queue's guard, one at a time.
 */
public interface TaskExecutor {
    void runGuarded(Runnable task) throws TaskException;
}
