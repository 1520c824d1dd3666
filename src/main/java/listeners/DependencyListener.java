package listeners;

import future.CombinedFuture;

/**
 * Runs when a CombinedFuture completes: drops its inputs and value slots.
 */
public final class DependencyListener implements Runnable {

    public final int kind;
    public final CombinedFuture future;

    public DependencyListener(int kind, CombinedFuture future) {
        this.kind = kind;
        this.future = future;
    }

    @Override
    public final void run() {
        this.future.values = null;
        this.future.futures = null;
    }
}
