/*
 * Joins strings and ints into text or open StringBuilders and writes LCLogger debug lines with the
 * value after the message, whatever the argument order. Some members are exact twins: concat and
 * buildPath, append and appendPair, the three int log members, and the two boolean ones.
 */
package util;

import com.lorreno.common.log.LCLogger;

/**
 * String-building and logging outlines: each member builds the text its callers spell out in its
 * arguments, in order, and the log members write it as a debug line under the tag given.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static String concat(String s1, String s2, String s3, String s4) {
        return s1 + s2 + s3 + s4;
    }

    public static String buildPath(String s1, String s2, String s3, String s4) {
        return s1 + s2 + s3 + s4;
    }

    public static StringBuilder newBuilder(String s1, String s2, String s3, String s4, String s5) {
        return new StringBuilder(s1).append(s2).append(s3).append(s4).append(s5);
    }

    /**
     * The int comes first: append(sb, 2, " of ", 5, "") adds "2 of 5" to sb.
     */
    public static void append(StringBuilder sb, int a, String s1, int b, String s2) {
        sb.append(a).append(s1).append(b).append(s2);
    }

    public static void appendPair(StringBuilder sb, int a, String s1, int b, String s2) {
        sb.append(a).append(s1).append(b).append(s2);
    }

    /**
     * The builder is the last argument but its text leads: finish("a", "b", new
     * StringBuilder("x")) returns "xab".
     */
    public static String finish(String s1, String s2, StringBuilder sb) {
        return sb.append(s1).append(s2).toString();
    }

    /**
     * Example: logInt(7, "count=", tag) logs "count=7".
     */
    public static void logInt(int value, String msg, String tag) {
        LCLogger.d(tag, msg + value);
    }

    public static void logWithInt(int value, String msg, String tag) {
        LCLogger.d(tag, msg + value);
    }

    public static void logValue(int value, String msg, String tag) {
        LCLogger.d(tag, msg + value);
    }

    public static void logBoolean(String msg, String tag, boolean value) {
        LCLogger.d(tag, msg + value);
    }

    public static void logWithBoolean(String msg, String tag, boolean value) {
        LCLogger.d(tag, msg + value);
    }
}
