// Stand-in for the lorreno SDK's talker (com.lorreno.lc_common.talk.AudioTalker over its native audio talker: stream
// client, G.711 codec, microphone and speaker, which are not here). A talker is made from the talker JSON (talkerType
// 0 RTSP or 2 DHHTTP with its "url", or a shared-link "handleKey"; 1 a netsdk "loginHandle"). startTalk answers 1 and,
// on a thread of its own as the native talker does, connects to the URL's host and port: when the target is well
// formed and accepts the connection the listener gets the result the SDK counts as success, ("4",0) for RTSP or
// ("1000",5) for DHHTTP, and then onTalkPlayReady; otherwise ("1", type). A netsdk-handle talk answers 1 for a non-zero
// handle (-1 for none) and reports only onTalkPlayReady: the SDK reports its result ("0",3) from that answer. Audio
// pushed with pushMediaData after that is counted, and stopTalk prints the count.
package com.lorreno.lc_common.talk;

import android.util.Log;

import com.lorreno.lcsdk.Data.AnalysisTalkData;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkReportListener;
import com.lorreno.lcsdk.LCSDK_TalkerListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

public class AudioTalker {
    private static final String TAG = "AudioTalker(stand-in)";
    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final AtomicLong sHandles = new AtomicLong(1);

    private final AnalysisTalkData analysisData = new AnalysisTalkData();
    private volatile LCSDK_TalkerListener listener;
    private volatile long talkHandle;
    private volatile JSONObject target;
    private volatile boolean ready;
    /** Counts of the current talk: the SDK keeps one talker. */
    private static volatile int pushedFrames;
    private static volatile long pushedBytes;
    private static volatile int lastMsgId = -1;

    public AnalysisTalkData getAnalysisData() {
        return analysisData;
    }

    public long getTalkHandle() {
        return talkHandle;
    }

    public boolean isShareLink() {
        return target != null && !target.optString("handleKey").isEmpty() && target.optString("url").isEmpty();
    }

    public void create(TalkerParam param) {
        create(param.toJsonString());
    }

    public void create(String json) {
        try {
            target = new JSONObject(json);
            talkHandle = sHandles.getAndIncrement();
        } catch (JSONException e) {
            Log.e(TAG, "talker JSON: " + e.getMessage());
            target = null;
            talkHandle = 0;
        }
        ready = false;
        pushedFrames = 0;
        pushedBytes = 0;
    }

    public void setListener(LCSDK_TalkerListener listener) {
        this.listener = listener;
    }

    public void setReportListener(LCSDK_TalkReportListener reportListener) {
    }

    /**
     * 1 when a talker was made (for a netsdk handle: a non-zero one); the result (the SDK reports a netsdk one) and
     * onTalkPlayReady follow on the talker's thread.
     */
    public int startTalk() {
        JSONObject talk = target;
        if (talkHandle == 0 || talk == null) return -1;
        int talkerType = talk.optInt("talkerType", 0);
        if (talkerType == 1 && "0".equals(talk.optString("loginHandle", "0"))) return -1;
        new Thread(() -> {
            int type = talkerType == 2 ? 5 : 0;
            boolean ok;
            if (talkerType == 1) {
                ok = true;
            } else if (talk.optString("url").isEmpty()) {
                ok = !talk.optString("handleKey").isEmpty();
            } else {
                ok = reachable(talk.optString("url"));
            }
            if (talkerType != 1) onTalkResult(ok ? (type == 5 ? "1000" : "4") : "1", type);
            if (ok) {
                ready = true;
                LCSDK_TalkerListener target = listener;
                if (target != null) target.onTalkPlayReady();
            }
        }, "stand-in-talker-" + talkHandle).start();
        return 1;
    }

    private static boolean reachable(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null || uri.getPort() <= 0) return false;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT_MS);
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, "talk target " + url + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * A result of the talker (or of the talk's own steps). LCSDK_Talk may take it for a retry with the secondary
     * encryption mode; only results it lets through reach the listener.
     */
    public void onTalkResult(String code, int type) {
        if (LCSDK_Talk.isInterceptOnTalkResult(code, type)) {
            return;
        }
        LCSDK_TalkerListener target = listener;
        if (target != null) target.onTalkResult(code, type);
    }

    public void onTalkLogMessage(String message) {
        LCSDK_TalkerListener target = listener;
        if (target != null) target.onTalkLogMessage(message);
    }

    /** Counted once the talk is ready; false before. */
    public boolean pushMediaData(int msgId, byte[] data, boolean isNeedEncoder) {
        if (!ready) return false;
        lastMsgId = msgId;
        pushedFrames++;
        pushedBytes += data.length;
        return true;
    }

    public static int getPushedFrames() {
        return pushedFrames;
    }

    public int startSampleAudio() {
        return talkHandle != 0 ? 1 : -1;
    }

    public int stopSampleAudio() {
        return talkHandle != 0 ? 1 : -1;
    }

    public int playSound() {
        return talkHandle != 0 ? 1 : -1;
    }

    public int stopSound() {
        return talkHandle != 0 ? 1 : -1;
    }

    public void stopTalk() {
        if (talkHandle != 0) {
            System.out.println("[talker stand-in] stopTalk: " + pushedFrames + " frames (" + pushedBytes
                    + " bytes, msgId " + lastMsgId + ") pushed after onTalkPlayReady");
        }
        ready = false;
    }

    public void destroy() {
        talkHandle = 0;
        target = null;
    }

    public boolean setSoftWareAecEnable(boolean enable) {
        return true;
    }

    public boolean setAudioRecScaling(float rate) {
        return true;
    }

    public boolean setAceDebugSavePath(String path) {
        return true;
    }

    public boolean setSpeechChange(boolean begin, int effect, float tsm, int lastEffect) {
        return true;
    }

    public boolean enableTalkVideo(boolean enabled) {
        return true;
    }

    public boolean enableTalkMute(boolean enabled) {
        return true;
    }
}
