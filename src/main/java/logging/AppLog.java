/*
 * Writes one message to the Android log at the priority and tag given.
 */
package logging;

import android.util.Log;

public final class AppLog {
    private AppLog() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
