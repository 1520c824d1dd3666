/*
 * A Runnable whose job is fixed by which constructor built it. In mode 0 it runs as the listener
 * CombinedFuture attaches to each input. It copies that input's finished result into values at
 * index and reports failures to the combined future according to allMustSucceed. As the last input
 * to report, it completes the combined future with a copy of values.
 */
package future;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import android.graphics.Typeface;
import android.widget.TextView;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import static com.google.common.base.Preconditions.checkState;

// Mode 0 stores one input's result in a CombinedFuture; mode 1 applies a typeface to a TextView.
public final class FutureCallbackTask implements Runnable {
    public final Object target;
    public final int index;
    public final Object argument;
    public final int mode;

    public FutureCallbackTask(CombinedFuture target, int index, ListenableFuture argument) {
        mode = 0;
        this.target = target;
        this.index = index;
        this.argument = argument;
    }

    /**
     * In this mode index carries the style value passed to setTypeface.
     */
    public FutureCallbackTask(TextView argument, Typeface target, int index) {
        mode = 1;
        this.argument = argument;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CombinedFuture combinedfuture;
                int i;
                Future future;
                boolean allMustSucceed;
                AtomicInteger remaining;
                Completer futurecompleter;
                ArrayList list;
                combinedfuture = (CombinedFuture) target;
                i = index;
                future = (ListenableFuture) argument;
                allMustSucceed = combinedfuture.allMustSucceed;
                remaining = combinedfuture.remaining;
                list = combinedfuture.values;
        // If the combined future has already finished, only allMustSucceed mode tolerates it;
        // otherwise checkState throws IllegalStateException, and remaining is not decremented on
        // this path.
        if(combinedfuture.isDone() || list==null){
        	checkState(allMustSucceed, "Future was done before all dependencies completed");
        }else{
        int j = 0;
        boolean flag = true;
        try{
        checkState(future.isDone(), "Tried to set value from future which is not done");
        // Futures.getDone rethrows the input's outcome, so the catch blocks below decide what a
        // failure does.
        list.set(i,Futures.getDone(future));
        }catch (CancellationException cancellationexception)
        {
            // Cancelling the combined future also cancels every other input.
            if(allMustSucceed){
                combinedfuture.cancel(false);
            }
        }
        catch (ExecutionException executionexception)
        {
            if(allMustSucceed){
                combinedfuture.completer.setException(executionexception.getCause());
            }
        }
        catch (RuntimeException runtimeexception)
        {
            if(allMustSucceed){
                combinedfuture.completer.setException(runtimeexception);
            }
        }
        catch (Error error)
        {
            // An Error fails the result even when allMustSucceed is false.
            combinedfuture.completer.setException(error);
        }
        finally
        {
            // Runs on success and failure alike, so a failed input still counts toward completion.
            int k = remaining.decrementAndGet();
            // j is 0, so flag becomes false only if the count went below zero.
            flag=(j<=k ? flag: false);
            checkState(flag, "Less than 0 remaining futures");
            // The last input to report completes the result. For example, with three inputs where
            // the second failed and allMustSucceed is false, the value is [a, null, c].
            if(k==0){
                list=combinedfuture.values;
                if(list!=null)
                {
                    futurecompleter = combinedfuture.completer;
                    futurecompleter.set(new ArrayList(list));
                }else{
                    checkState(combinedfuture.isDone());
                }
            }
        }

        }
                return;
            default:
                ((TextView) argument).setTypeface((Typeface) target, index);
                return;
        }
    }
}
