/*
 * Static helper that posts a runnable to the handler given.
 */
package handler;

import android.os.Handler;

public final class HandlerUtils {
    private HandlerUtils() {
    }

    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }
}
