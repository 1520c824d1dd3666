/*
 * A Runnable that defers a playback call or a session request to whatever executor runs it, with
 * mode picking the action. The first constructor takes its mode from the caller. Modes 0 to 3 cast
 * target to a matching proxy type and pass it the two strings and attempt. Mode 4 forwards to the
 * native view's prewarm call. Mode 5 submits a session request after checking connectivity.
 */
package player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.media.cloud.PlayCloudProxy;
import com.lorreno.opensdk.media.dev.PlayDevProxy;
import com.lorreno.opensdk.media.local.PlayLocalProxy;
import com.lorreno.opensdk.media.realtime.PlayRealProxy;
import com.dorlenex.portero.ImouNativeView;

import java.util.Objects;

import runnables.RunnableTask;

import scheduling.Scheduler;
import scheduling.TaskExecutor;

import session.ConnectTask;
import session.FailureHandler;
import session.PlayerSession;

import tasks.TaskException;
import tasks.TaskQueue;

import transport.Request;

public final class PlayerTask implements Runnable {
    /**
     * Selects the branch in run. Modes 4 and 5 are fixed by their own constructors, and any value
     * the switch doesn't list falls to the session branch.
     */
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;
    public final int attempt;

    /**
     * target must be the proxy class that this mode's branch casts to, or run throws
     * ClassCastException.
     */
    public PlayerTask(BasePlayProxy proxy, String first, String second, int attempt, int mode) {
        this.mode = mode;
        this.target = proxy;
        this.first = first;
        this.second = second;
        this.attempt = attempt;
    }

    public PlayerTask(String first, Context target, String second, int attempt) {
        this.mode = 4;
        this.first = first;
        this.target = target;
        this.second = second;
        this.attempt = attempt;
    }

    /**
     * second holds a callback that run invokes from a finally block when the session branch ends.
     */
    public PlayerTask(PlayerSession target, Request first, int attempt, Runnable second) {
        this.mode = 5;
        this.target = target;
        this.first = first;
        this.attempt = attempt;
        this.second = second;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                PlayDevProxy.a(
                        ((PlayDevProxy)this.target), (String)this.first, ((String)this.second), this.attempt);
                break;
            }
            case 1: {
                PlayCloudProxy.c(
                        ((PlayCloudProxy)this.target), ((String)this.first), ((String)this.second), this.attempt);
                break;
            }
            case 2: {
                PlayLocalProxy.a(
                        ((PlayLocalProxy)this.target), (String)this.first, ((String)this.second), this.attempt);
                break;
            }
            case 3: {
                PlayRealProxy.b(
                        ((PlayRealProxy)this.target), ((String)this.first), ((String)this.second), this.attempt);
                break;
            }
            case 4: {
                ImouNativeView.startPrewarmPlay(
                        (String)this.first, ((Context)this.target), (String)this.second, this.attempt);
                break;
            }

            default: {
                PlayerSession session = (PlayerSession) this.target;
                Request request = (Request) this.first;
                int attemptNumber = this.attempt;
                Runnable callback = (Runnable) this.second;
                TaskQueue taskQueue = session.taskQueue;
                try {
                    // requireNonNull throws NullPointerException, which is not caught here, so it
                    // propagates after the finally block has run the callback.
                    Scheduler scheduler = session.scheduler;
                    Objects.requireNonNull(scheduler);
                    // This task goes through the queue's runGuarded before connectivity is
                    // checked, so it runs on both the connected and the unconnected path.
                    RunnableTask cleanupTask = new RunnableTask(20, scheduler);
                    ((TaskExecutor) taskQueue).runGuarded(cleanupTask);
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) session.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    // A connected active network sends the request straight to process; the return
                    // still runs the finally block.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        session.process(request, attemptNumber);
                        return;
                    }
                    // No connection: hand the request back for a later attempt.
                    ConnectTask connectTask = new ConnectTask(session, request, attemptNumber);
                    ((TaskExecutor) taskQueue).runGuarded(connectTask);
                } catch (TaskException exception) {
                    // The failure is reported with the attempt count one higher, so attempt 2
                    // becomes 3, and with false as the last argument.
                    FailureHandler failureHandler = session.failureHandler;
                    attemptNumber++;
                    failureHandler.handle(request, attemptNumber, false);
                } finally {
                    // Runs on the connected, queued and failed paths alike, so the caller is
                    // notified whatever happened.
                    callback.run();
                }
                break;
            }

        }
    }
}
