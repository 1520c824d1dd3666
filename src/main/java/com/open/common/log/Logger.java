/*
 * Static front to a native logging library: loading the class loads OpenSDK, writes a first debug
 * line and sets logging to level 5. After that, each call goes to native code. The d, i, w, e and
 * f methods pass a tag and a message. The Db variants also find their caller's stack frame and
 * pass its file, line and qualified method name, together with five message parts, to the matching
 * private native method.
 */
package com.open.common.log;

/**
 * 文件名: Logger.java
 */
public class Logger {
    static {
        // Must run before any native method below can be used; if the library cannot be found, the
        // JVM throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("OpenSDK");
        // TAG and logLevelAll are compile-time constants, so reading them here, above their
        // declarations, still gives their values.
        d(Logger.TAG,"start load OpenSDK\n");
        // Passes 5 (logLevelAll) with an empty string as the log name.
        setLogLevel(Logger.logLevelAll,"");
    }
    public static final String TAG = "Logger";
    /**
     * Levels are numbered from 0 (fatal) up to 5 (all) and are passed to setLogLevel.
     */
    public static final int logLevelFatal = 0;
    public static final int logLevelErr = 1;
    public static final int logLevelWarning = 2;
    public static final int logLevelInfo = 3;
    public static final int logLevelDebug = 4;
    public static final int logLevelAll = 5;
    /**
     * Values for the fileMode argument of setLogFile.
     */
    public static final int LogFileModeNewFile = 0;
    public static final int LogFileModeRollFile = 1;

    public static native void setLogFile(String packageName, int fileMode, int rollFileMax);

    public static native void setLogLevel(int logLevel, String LogName);

    public static native void setPlaysdkLogLevel(int level);
    public static native String getLogID();

    /**
     * 输出debug日志
     */
    public static native void d(String tag, String msg);

    /**
     * 输出info日志
     */
    public static native void i(String tag, String msg);

    /**
     * 输出Warning日志
     */
    public static native void w(String tag, String msg);

    /**
     * 输出error日志
     */
    public static native void e(String tag, String msg);

    /**
     * 输出fatal日志
     */
    public static native void f(String tag, String msg);


    /**
     * The caller location and the five message parts are handed to native code separately rather
     * than joined in Java.
     */
    private static native void DBd(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5);

    private static native void DBi(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5);

    private static native void DBw(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5);

    private static native void DBe(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5);

    private static native void DBf(String tag, String fileName, int lineNumber, String methodName, String msg1, String msg2, String msg3, String msg4, String msg5);

    /**
     * Index 0 of the new Throwable's trace is this method, so index 1 is the frame that called
     * Dbd. The lookup has to stay directly in this method, because moving it into a helper would
     * shift the index.
     */
    public static void Dbd(String tag, String msg1, String msg2, String msg3, String msg4, String msg5) {
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String fileName = caller.getFileName();
        // The file name is null when the frame carries no source information, so an empty string
        // is sent instead; the line number is passed unchanged and can be negative in that case.
        if (fileName == null) {
            fileName = "";
        }

        // The method name is sent fully qualified; for example, class a.b.Player with method start
        // gives a.b.Player.start.
        DBd(tag, fileName, caller.getLineNumber(), caller.getClassName() + "." + caller.getMethodName(), msg1, msg2, msg3, msg4, msg5);
    }

    /**
     * Same caller lookup as Dbd, sent to the info-level native method.
     */
    public static void Dbi(String tag, String msg1, String msg2, String msg3, String msg4, String msg5) {
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String fileName = caller.getFileName();
        if (fileName == null) {
            fileName = "";
        }

        DBi(tag, fileName, caller.getLineNumber(), caller.getClassName() + "." + caller.getMethodName(), msg1, msg2, msg3, msg4, msg5);
    }

    /**
     * Same caller lookup as Dbd, sent to the warning-level native method.
     */
    public static void Dbw(String tag, String msg1, String msg2, String msg3, String msg4, String msg5) {
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String fileName = caller.getFileName();
        if (fileName == null) {
            fileName = "";
        }

        DBw(tag, fileName, caller.getLineNumber(), caller.getClassName() + "." + caller.getMethodName(), msg1, msg2, msg3, msg4, msg5);
    }

    /**
     * Same caller lookup as Dbd, sent to the error-level native method.
     */
    public static void Dbe(String tag, String msg1, String msg2, String msg3, String msg4, String msg5) {
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String fileName = caller.getFileName();
        if (fileName == null) {
            fileName = "";
        }

        DBe(tag, fileName, caller.getLineNumber(), caller.getClassName() + "." + caller.getMethodName(), msg1, msg2, msg3, msg4, msg5);
    }

    /**
     * Same caller lookup as Dbd, sent to the fatal-level native method.
     */
    public static void Dbf(String tag, String msg1, String msg2, String msg3, String msg4, String msg5) {
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        String fileName = caller.getFileName();
        if (fileName == null) {
            fileName = "";
        }

        DBf(tag, fileName, caller.getLineNumber(), caller.getClassName() + "." + caller.getMethodName(), msg1, msg2, msg3, msg4, msg5);
    }

}
