package session;

import android.content.Context;

import scheduling.Scheduler;
import tasks.TaskQueue;
import transport.Request;

/**
 * A session that uploads its requests while the network is connected (player.PlayerTask mode 5 runs one attempt).
 */
public abstract class PlayerSession {
    public final Context context;
    public final Scheduler scheduler;
    public final TaskQueue taskQueue;
    public final FailureHandler failureHandler;

    protected PlayerSession(Context context, Scheduler scheduler, TaskQueue taskQueue, FailureHandler failureHandler) {
        this.context = context;
        this.scheduler = scheduler;
        this.taskQueue = taskQueue;
        this.failureHandler = failureHandler;
    }

    /**
     * Sends the request; attempt counts the tries so far.
     */
    public abstract void process(Request request, int attempt);
}
