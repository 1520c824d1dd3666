/*
 * Runs tasks strictly one after another on a shared cached pool: execute wraps each task so that
 * its end, even by throwing, starts the next queued one, and execute starts the chain itself only
 * when nothing is active.
 */
package scheduling;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs its tasks one after another, in the order given, on a shared background pool.
 */
public final class SerialExecutor implements Executor {
    private static final Executor POOL = Executors.newCachedThreadPool();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final int id;
    private Runnable active;

    public SerialExecutor(int id) {
        this.id = id;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.offer(() -> {
            try {
                task.run();
            } finally {
                scheduleNext();
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        // An empty poll leaves active null, which lets the next execute restart the chain.
        if ((active = tasks.poll()) != null) {
            POOL.execute(active);
        }
    }
}
