/*
 * Runs one deferred replay of a play window's failed device record, calling replayDeviceRecord
 * with true, but only while the window still exists and the runner reports no break point for the
 * task id.
 */
package com.lorreno.opensdk.runnable;

import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.rest.RunnableRest;

import java.lang.ref.WeakReference;

/**
 * Replays the window's failed device record over the relay server.
 */
public class ReplayLorrenoTask extends RunnableRest {
    /**
     * Weak, so a queued task does not keep a closed window alive; once the window is collected,
     * run does nothing.
     */
    private final WeakReference<LCOpenSDK_PlayWindow> weakWindow;

    public ReplayLorrenoTask(LCOpenSDK_PlayWindow playWindow) {
        this.weakWindow = new WeakReference<>(playWindow);
    }

    @Override
    public void run(long taskId) {
        LCOpenSDK_PlayWindow playWindow = weakWindow.get();
        // A break point reported for this task id skips the replay.
        if (playWindow != null && !com.lorreno.opensdk.media.RunnableRest.getBreakPoint(taskId)) {
            playWindow.replayDeviceRecord(true);
        }
    }
}
