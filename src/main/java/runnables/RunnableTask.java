package runnables;

import scheduling.Scheduler;

/**
 * A guarded step on a target, by kind: 20 cleans up a scheduler's store.
 */
public final class RunnableTask implements Runnable {
    private final int kind;
    private final Object target;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 20) {
            ((Scheduler) target).cleanUp();
        }
    }
}
