/*
 * Queues runnables on the main looper through one shared static Handler; each runs later, after
 * the caller returns.
 */
package com.open.opensdk.media;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class MainThreadScheduler {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
