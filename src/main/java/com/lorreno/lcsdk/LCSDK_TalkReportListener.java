package com.lorreno.lcsdk;

/**
 * Receives the talk reports (JSON text) the talker sends while a talk runs.
 */
public interface LCSDK_TalkReportListener {
    void onTalkReport(String report);
}
