// Stand-in for the lcsdk's talker (com.lorreno.lc_common.talk.AudioTalker over the native talk engine: capture,
// encoding, the talk stream and playback of the device's voice). create keeps the talker JSON (TalkerParam);
// startTalk answers 1 when there is one and then, on a thread of the talker's own, reports to the listener: for an
// RTSP (talkerType 0) or DHHTTP (talkerType 2) target that is well formed (a URL with host and port; for DHHTTP also a
// share-link handle key) the result the callers count as success ("4", type 0; "1000", type 5) and play ready; for a
// bad one the failure ("1", type 0; "-1", type 5). A netsdk target (talkerType 1) is reported by its caller; the
// talker only makes it ready. Pushed audio is counted; a stopped talk sends its analysis to the report listener.
package com.lorreno.lc_common.talk;

import android.util.Log;

import com.lorreno.lcsdk.LCSDK_TalkReportListener;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.lorreno.lcsdk.Data.AnalysisTalkData;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

public class AudioTalker {
    private static final String TAG = "AudioTalker(stand-in)";
    private static final AtomicLong sHandles = new AtomicLong(1);

    private final AnalysisTalkData analysisData = new AnalysisTalkData();
    private final AtomicLong pushedBytes = new AtomicLong();
    private volatile LCSDK_TalkerListener listener;
    private volatile LCSDK_TalkReportListener reportListener;
    private volatile JSONObject target;
    private volatile long talkHandle;
    private volatile boolean talking;

    public void create(TalkerParam param) {
        create(param.toJsonString());
    }

    /** Keeps the talker JSON; an unreadable one leaves no talker. */
    public void create(String json) {
        try {
            target = new JSONObject(json);
            talkHandle = sHandles.getAndIncrement();
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "talker JSON is not JSON: " + e.getMessage());
            target = null;
            talkHandle = 0;
        }
    }

    public void setListener(LCSDK_TalkerListener listener) {
        this.listener = listener;
    }

    public void setReportListener(LCSDK_TalkReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public AnalysisTalkData getAnalysisData() {
        return analysisData;
    }

    public long getTalkHandle() {
        return talkHandle;
    }

    /** A share-link talk (DHHTTP by handle key). */
    public boolean isShareLink() {
        JSONObject talker = target;
        return talker != null && talker.optInt("sharedLinkMode") > 0;
    }

    /** 1 when a talker was created; its result follows on the talker's thread. */
    public int startTalk() {
        final JSONObject talker = target;
        if (talker == null) return -1;
        talking = true;
        final long handle = talkHandle;
        new Thread(() -> {
            int type = talker.optInt("talkerType");
            if (type != 1) {
                boolean wellFormed = hasHostAndPort(talker.optString("url"))
                        || (type == 2 && usable(talker.optString("handleKey")));
                if (!wellFormed) Log.w(TAG, "bad talk target: '" + talker.optString("url") + "'");
                if (handle != talkHandle) return;
                if (type == 2) onTalkResult(wellFormed ? "1000" : "-1", 5);
                else onTalkResult(wellFormed ? "4" : "1", 0);
                if (!wellFormed) return;
            }
            LCSDK_TalkerListener current = listener;
            if (current != null && handle == talkHandle) current.onTalkPlayReady();
        }, "AudioTalker-" + handle).start();
        return 1;
    }

    private static boolean usable(String text) {
        return text != null && !text.isEmpty() && !"null".equals(text);
    }

    /** A URL with a host and a port; DHHTTP addresses may come without a scheme (host:port/path). */
    private static boolean hasHostAndPort(String url) {
        if (!usable(url)) return false;
        try {
            URI uri = new URI(url.contains("://") ? url : "http://" + url);
            return uri.getHost() != null && uri.getPort() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Hands a talk result to the listener (the engine's and the callers' own results alike). */
    public void onTalkResult(String code, int type) {
        LCSDK_TalkerListener current = listener;
        if (current != null) current.onTalkResult(code, type);
    }

    public void onTalkLogMessage(String message) {
        LCSDK_TalkerListener current = listener;
        if (current != null) current.onTalkLogMessage(message);
    }

    public void stopTalk() {
        boolean wasTalking = talking;
        talking = false;
        LCSDK_TalkReportListener report = reportListener;
        if (wasTalking && report != null) report.onTalkReport(analysisData.jsonString());
    }

    public void destroy() {
        stopTalk();
        target = null;
        talkHandle = 0;
    }

    /** Capture and playback of the talk: 1 while a talk runs. */
    public int startSampleAudio() {
        return talking ? 1 : -1;
    }

    public int stopSampleAudio() {
        return 1;
    }

    public int playSound() {
        return talking ? 1 : -1;
    }

    public int stopSound() {
        return 1;
    }

    /** Takes audio (or video) pushed into the talk while it runs, and counts its bytes. */
    public boolean pushMediaData(int msgId, byte[] data, boolean isNeedEncoder) {
        if (!talking || data == null) return false;
        pushedBytes.addAndGet(data.length);
        return true;
    }

    /** The bytes pushed into talks so far. */
    public long getPushedBytes() {
        return pushedBytes.get();
    }

    public boolean setSoftWareAecEnable(boolean enable) {
        return true;
    }

    public boolean setAudioRecScaling(float rate) {
        return rate > 0;
    }

    public boolean setSpeechChange(boolean start, int effect, float tsm, int lastEffect) {
        return true;
    }

    public boolean setAceDebugSavePath(String path) {
        return path != null && !path.isEmpty();
    }

    public boolean enableTalkVideo(boolean enabled) {
        return talking;
    }

    public boolean enableTalkMute(boolean enabled) {
        return talking;
    }
}
