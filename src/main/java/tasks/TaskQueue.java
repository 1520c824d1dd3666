package tasks;

/**
 * The queue a player session runs its guarded steps on.
 */
public interface TaskQueue {
}
