package tasks;

/**
 * Thrown by a task queue that could not run a task under its guard.
 */
public class TaskException extends RuntimeException {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
