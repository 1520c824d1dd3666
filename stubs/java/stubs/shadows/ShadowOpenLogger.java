/*
 * Sends the logger's native calls to android.util.Log, with an empty static initialiser so no
 * library is loaded. d, i, w and e print only when the level last given to setLogLevel (all levels
 * at first) reaches their threshold, and f always prints. Each DB variant joins the method name
 * and its five parts, then hands them on.
 */
package stubs.shadows;

import android.util.Log;

import com.open.common.log.Logger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.open.common.log.Logger (libOpenSDK's logger): the library
 * load in the static initialiser is dropped and each level goes to android.util.Log.
 */
@Implements(Logger.class)
public class ShadowOpenLogger {
    private static int sLogLevel = Logger.logLevelAll;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void setLogFile(String packageName, int fileMode, int rollFileMax) {
    }

    @Implementation
    protected static void setLogLevel(int logLevel, String logName) {
        sLogLevel = logLevel;
    }

    @Implementation
    protected static void setPlaysdkLogLevel(int level) {
    }

    @Implementation
    protected static String getLogID() {
        return Long.toHexString(System.nanoTime());
    }

    @Implementation
    protected static void d(String tag, String msg) {
        if (sLogLevel >= Logger.logLevelDebug) Log.d(tag, String.valueOf(msg));
    }

    @Implementation
    protected static void i(String tag, String msg) {
        if (sLogLevel >= Logger.logLevelInfo) Log.i(tag, String.valueOf(msg));
    }

    @Implementation
    protected static void w(String tag, String msg) {
        if (sLogLevel >= Logger.logLevelWarning) Log.w(tag, String.valueOf(msg));
    }

    @Implementation
    protected static void e(String tag, String msg) {
        if (sLogLevel >= Logger.logLevelErr) Log.e(tag, String.valueOf(msg));
    }

    @Implementation
    protected static void f(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }

    @Implementation
    protected static void DBd(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5) {
        d(tag, methodName + ": " + msg1 + msg2 + msg3 + msg4 + msg5);
    }

    @Implementation
    protected static void DBi(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5) {
        i(tag, methodName + ": " + msg1 + msg2 + msg3 + msg4 + msg5);
    }

    @Implementation
    protected static void DBw(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5) {
        w(tag, methodName + ": " + msg1 + msg2 + msg3 + msg4 + msg5);
    }

    @Implementation
    protected static void DBe(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5) {
        e(tag, methodName + ": " + msg1 + msg2 + msg3 + msg4 + msg5);
    }

    @Implementation
    protected static void DBf(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5) {
        f(tag, methodName + ": " + msg1 + msg2 + msg3 + msg4 + msg5);
    }
}
