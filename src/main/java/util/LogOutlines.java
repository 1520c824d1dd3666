package util;

import com.lorreno.common.log.LCLogger;

import java.util.Iterator;

/**
 * String-building and logging outlines shared by the SDK files: each member builds the text its
 * callers spell out in its arguments, in order; the log members write it as a debug line under the
 * tag given through LCLogger.
 */
public final class LogOutlines {
    private LogOutlines() {
    }

    public static void logString(String msg, String value, String tag) {
        LCLogger.d(tag, msg + value);
    }

    public static void appendIntAndLog(StringBuilder sb, int value, String tag) {
        LCLogger.d(tag, sb.append(value).toString());
    }

    public static void appendLongAndLog(StringBuilder sb, long value, String msg, String tag) {
        LCLogger.d(tag, sb.append(value).append(msg).toString());
    }

    public static String finishWithInt(StringBuilder sb, int value, String s) {
        return sb.append(value).append(s).toString();
    }

    public static String finishWithStrings(StringBuilder sb, String s1, String s2, String s3, String s4) {
        return sb.append(s1).append(s2).append(s3).append(s4).toString();
    }

    public static StringBuilder newBuilder(String s1, int a, String s2, int b, String s3) {
        return new StringBuilder(s1).append(a).append(s2).append(b).append(s3);
    }

    /** Records the result on the analysis data; the empty text it returns is put before the play's context. */
    public static String recordPullResult(com.lorreno.lcsdk.Data.AnalysisData analysisData, com.lorreno.lcsdk.Data.AnalysisData.PullStreamResult result) {
        analysisData.setRes(result);
        return "";
    }

    public static StringBuilder newBuilder(String s1, String s2, String s3) {
        return new StringBuilder(s1).append(s2).append(s3);
    }

    /** Takes the first element of a list whose elements never have the type expected: the caller throws the result. */
    public static ClassCastException firstElementCastFailure(Iterator<?> iterator) {
        iterator.next();
        return new ClassCastException();
    }
}
