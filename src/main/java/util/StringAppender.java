/*
 * Joins strings and ints into a String or an open StringBuilder; appendAll and appendAndLog extend
 * the builder they receive, and appendAndLog then logs the builder's whole text as a debug line
 * under tag.
 */
package util;

import com.lorreno.common.log.LCLogger;

/**
 * String-building outlines: each member is the concatenation its callers spell out in its
 * arguments, in order.
 */
public final class StringAppender {
    private StringAppender() {
    }

    public static String append(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * The strings lead the result, so concat(3, "x=", 4, ", y=") gives "x=3, y=4".
     */
    public static String concat(int a, String s1, int b, String s2) {
        return s1 + a + s2 + b;
    }

    /**
     * Example: concat("w=", 640, ", h=", 480, "") gives "w=640, h=480".
     */
    public static String concat(String s1, int a, String s2, int b, String s3) {
        return s1 + a + s2 + b + s3;
    }

    public static StringBuilder newBuilder(String s1) {
        return new StringBuilder(s1);
    }

    public static StringBuilder newBuilder(String s1, String s2) {
        return new StringBuilder(s1).append(s2);
    }

    public static StringBuilder newBuilder(String s1, int a, String s2, String s3, String s4) {
        return new StringBuilder(s1).append(a).append(s2).append(s3).append(s4);
    }

    /**
     * Builds the same text as the five-argument newBuilder.
     */
    public static StringBuilder buildMessage(String s1, int a, String s2, String s3, String s4) {
        return new StringBuilder(s1).append(a).append(s2).append(s3).append(s4);
    }

    public static void appendAll(StringBuilder sb, int a, String s1, String s2, String s3) {
        sb.append(a).append(s1).append(s2).append(s3);
    }

    /**
     * The value stays in the caller's builder after logging: a builder holding "elapsed " and the
     * value 120 logs and keeps "elapsed 120".
     */
    public static void appendAndLog(StringBuilder sb, long value, String tag) {
        sb.append(value);
        LCLogger.d(tag, sb.toString());
    }
}
