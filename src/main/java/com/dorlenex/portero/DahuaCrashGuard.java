package com.dorlenex.portero;

import android.util.Log;

import java.util.concurrent.locks.LockSupport;

/**
 * Keeps an error on one of the SDK's own threads (a talk worker, for one) from taking the whole
 * process down: the crashing thread is parked for good instead of dying, and a flag records that it
 * happened, so the view can drop the SDK object that thread served instead of calling into it.
 * Errors on other threads go to the handler that was there before. Installed on first use.
 */
public final class DahuaCrashGuard {
    private static final String TAG = "DahuaCrashGuard";
    private static volatile boolean sThreadParked = false;

    static {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (isSdkError(error)) {
                markThreadParked();
                Log.e(TAG, "SDK thread " + thread.getName() + " parked after: " + error, error);
                while (true) LockSupport.park();
            }
            if (previous != null) previous.uncaughtException(thread, error);
        });
    }

    private DahuaCrashGuard() {
    }

    /** True when an SDK thread was parked since the flag was last cleared. */
    public static boolean wasThreadParked() {
        return sThreadParked;
    }

    public static void clearThreadParkedFlag() {
        sThreadParked = false;
    }

    static void markThreadParked() {
        sThreadParked = true;
    }

    /** An error thrown from the SDK's code: a frame of com.open.* on its stack. */
    private static boolean isSdkError(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith("com.open.")) return true;
            }
        }
        return false;
    }
}
