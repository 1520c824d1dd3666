/*
 * Combines a list of listenable futures into one future whose value is a list of their results in
 * input order. The constructor builds the outer future through CallbackToFutureAdapter, fills one
 * null slot per input, and registers a FutureCallbackTask on each input. Those tasks write results
 * into values, count down remaining, and complete completer when the count reaches zero. Cancel,
 * get and the status checks all end in delegate, and get first waits on the inputs.
 */
package future;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import listeners.DependencyListener;

import messaging.DartMessenger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class CombinedFuture implements ListenableFuture {

    public final ListenableFuture delegate;
    public ArrayList futures;
    /**
     * When true, the first failed or cancelled input fails or cancels the whole result; when
     * false, a failed input leaves null in its slot.
     */
    public final boolean allMustSucceed;
    public final AtomicInteger remaining;
    public Completer completer;
    public ArrayList values;

    public CombinedFuture(ArrayList futures, boolean allMustSucceed, Executor call) {
        this.futures = futures;
        values = new ArrayList(futures.size());
        this.allMustSucceed = allMustSucceed;
        remaining = new AtomicInteger(futures.size());
        // getFuture invokes its resolver before returning; completer is read just below for empty
        // input, so it has to be assigned by that point.
        delegate = CallbackToFutureAdapter.getFuture(new DartMessenger(7, this));
        addListener(new DependencyListener(10, this), MoreExecutors.directExecutor());
        // With no inputs no callback will ever decrement remaining, so the result is completed
        // here with an empty list.
        if (this.futures.isEmpty()) {
            completer.set(new ArrayList(values));
            return;
        }
        // A presized capacity still leaves size zero; the nulls give every index a slot, so
        // callbacks can call set(i, ...) in any completion order.
        for (int j = 0; j < this.futures.size(); j++) {
            values.add(null);
        }

    ArrayList arraylist = this.futures;
    for (int j = 0; j < arraylist.size(); j++) {
        ListenableFuture listenablefuture = (ListenableFuture) arraylist.get(j);
        // Each listener carries its input's index, so results land in input order: if input 2
        // finishes before input 0, it still fills slot 2.
        listenablefuture.addListener(new FutureCallbackTask(this, j, listenablefuture), call);
    }
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        delegate.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (futures != null) {
            int i = 0;
            for (int k = futures.size(); i < k; i++) {
                ((ListenableFuture) futures.get(i)).cancel(mayInterruptIfRunning);
            }
        }
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        // Blocks on each unfinished input in list order before reading delegate. Error and
        // InterruptedException propagate; other failures are skipped unless allMustSucceed is set.
        if (futures != null && !isDone()) {

            Iterator iterator = futures.iterator();
            outer:
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                Future future = (Future) iterator.next();
                do {
                    if (future.isDone()) {
                        break;
                    }
                    try {
                        future.get();
                        continue;
                    } catch (Error error) {
                        throw error;
                    } catch (InterruptedException interruptedexception) {
                        throw interruptedexception;
                    } catch (Throwable throwable) {
                        if (!allMustSucceed) {
                            continue;
                        }
                        // With allMustSucceed, stop waiting on the remaining inputs after a failure.
                        break outer;
                    }
                } while (true);
            } while (true);
        }
        return delegate.get();
    }
}
