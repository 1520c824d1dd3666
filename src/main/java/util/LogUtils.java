package util;

import com.open.common.log.Logger;

/** Outlines of the com.open files and a data class's hashCode. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String msg, String value, String tag) {
        Logger.d(tag, msg + value);
    }

    public static String concat(int value, String s) {
        return s + value;
    }

    /** One step of a data class's hashCode: (hash + fieldHash) * 31, here with the factor passed. */
    public static int mixHash(int fieldHash, int hash, int factor) {
        return (hash + fieldHash) * factor;
    }
}
