// Stand-in for the lcsdk's native player engine (com.lorreno.common.play.PlayManager: decoder, renderer and stream
// client). createPlayer keeps the play JSON; play/playAsync report, on a thread of the engine's own as the native
// player does, to the listener with the JSON's "context": for a camera with a usable source (rtspURL / url / m3uUrl
// with a host and a port, a FileCamera's filePath that is a file, a non-zero login or stream-client handle) the
// connection result ("4", type 0 for RTSP; "1000", type 5 for HTTP; none for cloud HLS, type 1), a resolution and play
// began; for one without, the failure code of that type ("1", "-1", "0"). Resume and seek report play began again
// (seek first reports the time it went to). Nothing is reported for a play stopped before its report. It draws
// nothing; stop, pause, seek, speed, zoom/pan, render, record and audio calls keep state that the getters return.
// Setting standin.player.failOn: a play whose JSON contains this text has no usable source (a stream that could not
// be connected).
package com.lorreno.common.play;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class PlayManager {
    private static final String TAG = "PlayManager(stand-in)";
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    private static final AtomicLong sHandles = new AtomicLong(1);

    private final long mHandle = sHandles.getAndIncrement();
    private volatile IPlayListener mListener;
    private volatile String mJson;
    /** The "context" of the play JSON last played, for the reports of resume and seek. */
    private volatile String mContext;
    private volatile int mStatus = STATUS_STOPPED;
    private volatile boolean mStreamPlayed;
    /** Raised by every play and stop, so a report of an earlier play is dropped. */
    private final AtomicLong mPlayGeneration = new AtomicLong();
    private String mUrl = "";
    private int mEncryptMode;
    private float mSpeed = 1.0F;
    private volatile boolean mRendered = true;
    private long mCurTime;
    private boolean mAudio;
    private String mRecordPath;
    private Surface mSurface;
    private float mScale = 1.0F;
    private float mMaxScale = 8.0F;
    private float mTranslateX;
    private float mTranslateY;

    public void setPlayerListener(IPlayListener listener) {
        mListener = listener;
    }

    /** Keeps the play JSON for the next play. */
    public void createPlayer(String json) {
        mJson = json;
    }

    /** The play JSON the engine was last given (null before the first createPlayer and after destroyObject). */
    public String getPlayerJson() {
        return mJson;
    }

    public int play() {
        return start();
    }

    public int playAsync() {
        return start();
    }

    public void continuePlayAsync() {
        mStatus = mJson == null ? STATUS_STOPPED : STATUS_PLAYING;
    }

    private int start() {
        final String json = mJson;
        if (json == null) return -1;
        final String context;
        final String className;
        final boolean usable;
        try {
            JSONObject params = new JSONObject(json);
            context = params.optString("context");
            className = params.optString("className");
            JSONObject camera = camera(params);
            mEncryptMode = camera.optInt("encryptMode");
            String failOn = System.getProperty("standin.player.failOn", "");
            usable = usable(className, camera) && (failOn.isEmpty() || !json.contains(failOn));
        } catch (JSONException e) {
            Log.e(TAG, "play JSON is not JSON: " + e.getMessage());
            return -1;
        }
        mStatus = STATUS_PLAYING;
        mContext = context;
        mCurTime = 0;
        final long generation = mPlayGeneration.incrementAndGet();
        final IPlayListener listener = mListener;
        final int type = className.toUpperCase().contains("RTSP") ? 0
                : className.toUpperCase().contains("HTTP") ? 5 : "CloudCamera".equals(className) ? 1 : 0;
        new Thread(() -> {
            if (listener == null || generation != mPlayGeneration.get()) return;
            if (usable) {
                Log.d(TAG, "playing " + className + " " + mUrl);
                if (type != 1) listener.onPlayerResult(context, type == 5 ? "1000" : "4", type);
                mStreamPlayed = true;
                listener.onResolutionChanged(context, 1280, 720);
                listener.onPlayBegan(context);
            } else {
                Log.w(TAG, "no usable source in " + className + ": '" + mUrl + "'");
                mStatus = STATUS_STOPPED;
                listener.onPlayerResult(context, type == 5 ? "-1" : type == 1 ? "0" : "1", type);
            }
        }, "PlayManager-" + mHandle).start();
        return 0;
    }

    /** The one camera object of the play JSON (the first object-valued entry). */
    private static JSONObject camera(JSONObject params) {
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            JSONObject value = params.optJSONObject(keys.next());
            if (value != null) return value;
        }
        return new JSONObject();
    }

    private boolean usable(String className, JSONObject camera) {
        if ("FileCamera".equals(className)) {
            mUrl = camera.optString("filePath");
            return new File(mUrl).isFile();
        }
        for (String key : new String[]{"rtspURL", "url", "m3uUrl"}) {
            if (camera.has(key)) {
                mUrl = camera.optString(key);
                return hasHostAndPort(mUrl);
            }
        }
        for (String key : new String[]{"loginHandle", "streamClient"}) {
            if (camera.has(key)) {
                mUrl = camera.optString(key);
                return !mUrl.isEmpty() && !"0".equals(mUrl);
            }
        }
        mUrl = camera.optString("devIP");
        return !mUrl.isEmpty() && camera.optInt("rtspPort") > 0;
    }

    /** A URL with a host and a port; DHHTTP addresses may come without a scheme (host:port/path). */
    private static boolean hasHostAndPort(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            URI uri = new URI(url.contains("://") ? url : "http://" + url);
            return uri.getHost() != null && uri.getPort() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public int stop() {
        mPlayGeneration.incrementAndGet();
        mStatus = STATUS_STOPPED;
        mRecordPath = null;
        mAudio = false;
        return 0;
    }

    public void stopAsync() {
        stop();
    }

    public void stopAsyncEx(boolean needToFlush) {
        stop();
    }

    public void keepLastFrameAsync() {
    }

    public int pause() {
        if (mStatus != STATUS_PLAYING) return -1;
        mStatus = STATUS_PAUSED;
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    public int resume() {
        if (mStatus != STATUS_PAUSED) return -1;
        mStatus = STATUS_PLAYING;
        report(-1);
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    public int seek(long time) {
        if (mStatus == STATUS_STOPPED) return -1;
        mStatus = STATUS_PLAYING;
        mCurTime = time;
        report(time);
        return 0;
    }

    /** Reports, on the engine's thread, the time gone to (when not negative) and play began, unless stopped first. */
    private void report(long time) {
        final long generation = mPlayGeneration.get();
        final IPlayListener listener = mListener;
        final String context = mContext;
        if (listener == null) return;
        new Thread(() -> {
            if (generation != mPlayGeneration.get()) return;
            if (time >= 0) listener.onPlayerTime(context, time);
            listener.onPlayBegan(context);
        }, "PlayManager-" + mHandle).start();
    }

    public void seekAsync(long time) {
        seek(time);
    }

    public boolean corssfileSeekPlay(long startTime, long endTime) {
        return seek(startTime) == 0;
    }

    public long getCurTime() {
        return mCurTime;
    }

    public void setPlaySpeed(float speed) {
        mSpeed = speed;
    }

    public float getPlaySpeed() {
        return mSpeed;
    }

    public int playNextFrame() {
        return pause();
    }

    public int playContinuousFrame() {
        return resume();
    }

    public int getPlayerStatus() {
        return mStatus;
    }

    public boolean isStreamPlayed() {
        return mStreamPlayed;
    }

    public int playAudio() {
        if (mStatus == STATUS_STOPPED) return -1;
        mAudio = true;
        return 0;
    }

    public int stopAudio() {
        mAudio = false;
        return 0;
    }

    /** Writes a snapshot (a blank frame of the stream's resolution) as JPEG to the path given. */
    public int snapPic(String path) {
        if (mStatus == STATUS_STOPPED || path == null) return -1;
        return writeBlankJpeg(path);
    }

    /** A blank 1280x720 frame as JPEG into the file given (the com.open player stand-in's snapshot too): 0, or -1. */
    public static int writeBlankJpeg(String path) {
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    /** Starts recording into the file given (created now; the stand-in stream carries no media). */
    public int startRecord(String path, int recordType, int maxSize) {
        if (mStatus == STATUS_STOPPED || path == null || createRecordFile(path) != 0) return -1;
        mRecordPath = path;
        return 0;
    }

    /** Creates the record file given unless it exists (the com.open player stand-in's too): 0, or -1. */
    public static int createRecordFile(String path) {
        try {
            return new File(path).exists() || new File(path).createNewFile() ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public int stopRecord() {
        if (mRecordPath == null) return -1;
        mRecordPath = null;
        return 0;
    }

    public boolean isRecording() {
        return mRecordPath != null;
    }

    public void setSurfaceView(Surface surface) {
        mSurface = surface;
    }

    public void refreshPlayView() {
    }

    public void onViewSizeChange(int width, int height) {
    }

    public boolean renderChildView(Surface surface, boolean enable) {
        return surface != null;
    }

    public void renderVideo(boolean enable) {
        mRendered = enable;
    }

    public boolean isVideoRendered() {
        return mRendered;
    }

    public void setViewProportion(boolean enable) {
    }

    public boolean setSEnhanceMode(int enable) {
        return true;
    }

    public void setEnableHWDecode(boolean enable) {
    }

    public void setNetWaitTime(int waitSeconds) {
    }

    public void setPlayMethod(int startTime, int slowTime, int fastTime, int failedTime) {
    }

    public void setCleanScreenColor(int red, int green, int blue, int alpha) {
    }

    public void setRenderPrivateData(boolean enable) {
    }

    public boolean getBoolConfig(int configIndex) {
        return false;
    }

    public boolean setFishEyeModeInfo(int modeInfo) {
        return false;
    }

    public boolean setfishEyeEptzPos(long width, long height) {
        return false;
    }

    public void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
    }

    public boolean setAutoTrackUIView(Surface surface) {
        return false;
    }

    public boolean setMutiWindowAutoTrackEnable(boolean enable, int trackType, Surface surface, int windowId) {
        return false;
    }

    public void addPlayerGroup(long groupHandle, boolean enable) {
    }

    public void delFromPlayGroup() {
    }

    public long getStreamHandle(long[] param) {
        return mStatus == STATUS_STOPPED ? 0 : mHandle;
    }

    public int getLiveCountDown() {
        return 0;
    }

    public void setIdentity() {
        mScale = 1.0F;
        mTranslateX = 0;
        mTranslateY = 0;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void scale(float proportion) {
        mScale = Math.max(1.0F, Math.min(mMaxScale, proportion));
    }

    public void translate(float x, float y) {
        mTranslateX = x;
        mTranslateY = y;
    }

    public boolean doTranslateBegin() {
        return mScale > 1.0F;
    }

    public void doTranslating(float dx, float dy) {
        mTranslateX += dx;
        mTranslateY += dy;
    }

    public boolean doTranslateEnd() {
        return true;
    }

    public void doEZoomBegin() {
    }

    public void doEZooming(float scale) {
        scale(mScale * scale);
    }

    public void doEZoomEnd() {
        if (mScale <= 1.0F) setIdentity();
    }

    public float getScale() {
        return mScale;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public int getEncryptMode() {
        return mEncryptMode;
    }

    /** 1: the stream comes through the server (no P2P link is made here; 0 would be P2P). */
    public int getStreamMode() {
        return 1;
    }

    public int getStreamMode_2() {
        return 1;
    }

    public long getHandle() {
        return mHandle;
    }

    public long getLinkCatchUpCost() {
        return 0;
    }

    public long getStreamSourceSwitchCost() {
        return 0;
    }

    /** Lower-case hex MD5 of the source played, or "" before any play. */
    public String getUrlDigest() {
        if (mUrl.isEmpty()) return "";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(mUrl.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The player's figures for the play report of the play given (JSON), or "" before any play. */
    public String getPlayReportData(String playId) {
        if (mUrl.isEmpty()) return "";
        try {
            return new JSONObject().put("playId", playId).put("urlDigest", getUrlDigest())
                    .put("streamPlayed", mStreamPlayed).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public void destroyObject() {
        stop();
        mListener = null;
        mJson = null;
    }
}
