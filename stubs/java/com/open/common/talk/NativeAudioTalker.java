package com.open.common.talk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's native talker (libOpenSDK's audio talker: stream client, G.711 codec,
 * microphone and speaker). A talker is made from the talk JSON (className "RTSPTalk" or "HttpTalk"
 * and its talker object with rtspURL / httpURL). startTalk connects, on a thread of its own as the
 * native talker does, to the target's host and port: when the target is well formed and accepts
 * the connection the listener gets onTalkResult("4", 0) for RTSP or ("1000", 5) for DHHTTP and
 * then onTalkPlayReady; a malformed target or a refused connection gets onTalkResult("1", type).
 * Audio pushed through inputData is counted; sound and sampling switches answer success.
 */
public class NativeAudioTalker {
    private static final String TAG = "NativeAudioTalker(stand-in)";
    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final AtomicLong sHandles = new AtomicLong(1);
    private static final Map<Long, Talker> sTalkers = new ConcurrentHashMap<>();

    private static final class Talker {
        final boolean http;
        final String target;
        volatile TalkerListener listener;
        volatile boolean talking;
        volatile long inputBytes;

        Talker(boolean http, String target) {
            this.http = http;
            this.target = target;
        }
    }

    /** 0 when the JSON names no talker. */
    public static long createAudioTalker(String json) {
        try {
            JSONObject params = new JSONObject(json);
            String className = params.getString("className");
            JSONObject talker = params.getJSONObject(className);
            boolean http = className.startsWith("Http");
            long handle = sHandles.getAndIncrement();
            sTalkers.put(handle, new Talker(http, talker.optString(http ? "httpURL" : "rtspURL", "")));
            return handle;
        } catch (JSONException e) {
            Log.e(TAG, "talk JSON: " + e.getMessage());
            return 0;
        }
    }

    public static int setListener(long handle, Object listener) {
        Talker talker = sTalkers.get(handle);
        if (talker == null) return -1;
        talker.listener = (TalkerListener) listener;
        return 0;
    }

    public static int startTalk(long handle) {
        final Talker talker = sTalkers.get(handle);
        if (talker == null) return -1;
        talker.talking = true;
        new Thread(() -> {
            TalkerListener listener = talker.listener;
            boolean connected = connects(talker.target);
            Log.d(TAG, "talk target " + talker.target + (connected ? " accepted" : " refused"));
            if (listener == null || !talker.talking) return;
            int type = talker.http ? 5 : 0;
            if (connected) {
                listener.onTalkResult(talker.http ? "1000" : "4", type);
                listener.onTalkPlayReady();
            } else {
                listener.onTalkResult("1", type);
            }
        }, "NativeAudioTalker-" + handle).start();
        return 0;
    }

    /** A target with a host and a port (DHHTTP targets may come without a scheme) that accepts a TCP connection. */
    private static boolean connects(String target) {
        try {
            URI uri = new URI(target.contains("://") ? target : "http://" + target);
            if (uri.getHost() == null || uri.getPort() <= 0) return false;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT_MS);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void stopTalk(long handle) {
        Talker talker = sTalkers.get(handle);
        if (talker != null) talker.talking = false;
    }

    public static void destroyAudioTalker(long handle) {
        sTalkers.remove(handle);
    }

    public static void inputData(long handle, byte[] data, int length) {
        Talker talker = sTalkers.get(handle);
        if (talker != null) talker.inputBytes += length;
    }

    public static int playSound(long handle) {
        return sTalkers.containsKey(handle) ? 0 : -1;
    }

    public static int stopSound(long handle) {
        return sTalkers.containsKey(handle) ? 0 : -1;
    }

    public static int startSampleAudio(long handle) {
        return sTalkers.containsKey(handle) ? 0 : -1;
    }

    public static int stopSampleAudio(long handle) {
        return sTalkers.containsKey(handle) ? 0 : -1;
    }

    public static boolean setVolume(int volume, long handle) {
        return sTalkers.containsKey(handle);
    }

    public static boolean setSEnhanceMode(int mode, long handle) {
        return sTalkers.containsKey(handle);
    }

    public static boolean chooseAudioChannel(long handle, int channel, boolean enabled) {
        return sTalkers.containsKey(handle);
    }

    public static int getAudioChannelNum(long handle) {
        return 1;
    }

    public static long getRecvAudioCallBack(long handle) {
        return 0;
    }

    public static boolean isOptHandleOK(String option, long handle) {
        return sTalkers.containsKey(handle);
    }
}
