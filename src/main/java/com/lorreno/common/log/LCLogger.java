package com.lorreno.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the lorreno SDK, written in plain Java over android.util.Log.
 * Levels are ordered from fatal (0) to all (5), as in com.open.common.log.Logger: a message is
 * written when its level is at or below the level set. A log file, once set, receives the messages
 * at or below the extended level too, and rolls over to name.1 ... name.count at logSize bytes.
 */
public class LCLogger {
    public static final int logLevelFatal = 0;
    public static final int logLevelErr = 1;
    public static final int logLevelWarning = 2;
    public static final int logLevelInfo = 3;
    public static final int logLevelDebug = 4;
    public static final int logLevelAll = 5;

    private static volatile int logLevel = logLevelAll;
    private static volatile int extendLogLevel = logLevelErr;
    private static String logFile;
    private static int logSize;
    private static int logCount;

    public static void setLogLevel(int level, String name) {
        logLevel = level;
    }

    public static void setExtendLogLevel(int level) {
        extendLogLevel = level;
    }

    public static synchronized void setLogFile(String file, int size, int count) {
        logFile = file;
        logSize = size;
        logCount = count;
    }

    public static boolean isLoggable(int level) {
        return level <= logLevel;
    }

    public static void d(String tag, String msg) {
        if (isLoggable(logLevelDebug)) {
            Log.d(tag, msg);
            toFile(logLevelDebug, "D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(logLevelInfo)) {
            Log.i(tag, msg);
            toFile(logLevelInfo, "I", tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLoggable(logLevelWarning)) {
            Log.w(tag, msg);
            toFile(logLevelWarning, "W", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable(logLevelErr)) {
            Log.e(tag, msg);
            toFile(logLevelErr, "E", tag, msg);
        }
    }

    private static synchronized void toFile(int level, String mark, String tag, String msg) {
        if (logFile == null || logFile.isEmpty() || level > extendLogLevel) {
            return;
        }
        File file = new File(logFile);
        if (logSize > 0 && file.length() >= logSize) {
            for (int n = logCount - 1; n >= 1; n--) {
                new File(logFile + "." + n).renameTo(new File(logFile + "." + (n + 1)));
            }
            if (logCount > 0) {
                file.renameTo(new File(logFile + ".1"));
            } else {
                file.delete();
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + mark + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // the console log above is written whatever happens to the file
        }
    }
}
