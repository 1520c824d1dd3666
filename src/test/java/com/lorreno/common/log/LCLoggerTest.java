/*
 * Sets LCLogger to the warning level, logs once at each of four levels under one tag, and reads
 * back the Robolectric log for that tag.
 */
package com.lorreno.common.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK's setLogLevel rests on this: messages above the level set are dropped, the others written. */
@RunWith(RobolectricTestRunner.class)
public class LCLoggerTest {

    @After
    public void restoreLevel() {
        // The level is set through a static call and outlasts the test, so it is reset to all
        // afterwards.
        LCLogger.setLogLevel(LCLogger.logLevelAll, "");
    }

    @Test
    public void levelFilterKeepsOnlyMessagesAtOrBelowTheLevelSet() {
        LCLogger.setLogLevel(LCLogger.logLevelWarning, "");
        LCLogger.d("LCLoggerTest", "debug");
        LCLogger.i("LCLoggerTest", "info");
        LCLogger.w("LCLoggerTest", "warning");
        LCLogger.e("LCLoggerTest", "error");

        List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LCLoggerTest")) {
            written.add(item.msg);
        }
        // Debug and info are dropped, and the kept messages appear in call order.
        assertEquals(Arrays.asList("warning", "error"), written);
    }
}
