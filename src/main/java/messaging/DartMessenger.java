/*
 * Gives a CombinedFuture the completer that CallbackToFutureAdapter passes in, by storing it in
 * the future's completer field, and returns ListFuture[...] around the future's text as the
 * adapter future's debug label.
 */
package messaging;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import future.CombinedFuture;

/**
 * Resolver of a CombinedFuture's result: keeps the completer in the combined future.
 */
public final class DartMessenger implements CallbackToFutureAdapter.Resolver {

    public final int kind;
    public final CombinedFuture future;

    public DartMessenger(int kind, CombinedFuture future) {
        this.kind = kind;
        this.future = future;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        this.future.completer = completer;
        return "ListFuture[" + this.future + "]";
    }
}
