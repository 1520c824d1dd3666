package scheduling;

/**
 * The store of a player session's pending work.
 */
public interface Scheduler {
    /**
     * Drops the work that is too old to be sent.
     */
    void cleanUp();
}
