/*
 * Each of play, playAsync and playBroAsync goes through start, which parses the JSON, marks it as
 * the current play only for the non-brother calls, and reports to the listener from a new thread;
 * the listener is captured when start runs, so setListener must come first, and a play without a
 * listener reports nothing but still returns 0, while JSON that does not parse returns -1 with no
 * report. Snapshots and recording work only between a non-brother play and stop or uninit, since
 * those set and clear the playing flag; zoom and pan build up until setIdentity resets them.
 */
package com.open.common.play;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.lorreno.common.play.PlayManager;
import com.open.opensdk.OpenSDK_ConvertOsdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's native player (decoder, renderer and stream client of libPlay /
 * libOpenSDK). It keeps the JSON it is given to play and, on a thread of its own as the native
 * player does, reports to its listener with the "context" of that JSON: for a camera with a usable
 * stream URL (rtspURL / httpURL / m3uUrl with a host and a port; a FileCamera's filePath that is a
 * file) the connection result ("4", type 0
 * for RTSP, "1000", type 5 for DHHTTP/HLS), a resolution and play began; for a camera without one
 * the failure code "1" of the same type. It draws nothing. While it plays, a snapshot writes a blank
 * JPEG to the file given and a record creates its file. Zoom/pan state is kept so reads give back
 * what was set; other controls answer success.
 */
public class PlayWindow {
    private static final String TAG = "PlayWindow(stand-in)";
    private static final AtomicLong sHandles = new AtomicLong(1);

    private final SurfaceView mSurfaceView;
    private final long mHandle = sHandles.getAndIncrement();
    private IPlayListener mListener;
    private volatile String mPlayingJson;
    private volatile boolean mPlaying;
    private volatile boolean mRecording;
    private float mScale = 1.0F;
    private float mTranslateX;
    private float mTranslateY;
    private float mPlaySpeed = 1.0F;

    public PlayWindow(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    public PlayWindow(Surface surface) {
        this.mSurfaceView = null;
    }

    public void setListener(IPlayListener listener) {
        this.mListener = listener;
    }

    public View getSurfaceView() {
        return mSurfaceView;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        if (mSurfaceView != null) mSurfaceView.setOnTouchListener(listener);
    }

    public int getWidth() {
        return mSurfaceView == null || mSurfaceView.getWidth() == 0 ? 1 : mSurfaceView.getWidth();
    }

    public int getHeight() {
        return mSurfaceView == null || mSurfaceView.getHeight() == 0 ? 1 : mSurfaceView.getHeight();
    }

    public long getHandle() {
        return mHandle;
    }

    public int play(String json) {
        return start(json, false);
    }

    public void playAsync(String json) {
        start(json, false);
    }

    public void playBroAsync(String json) {
        start(json, true);
    }

    private int start(final String json, boolean brother) {
        final String context;
        final String url;
        final boolean http;
        final boolean file;
        try {
            JSONObject params = new JSONObject(json);
            context = params.optString("context");
            String className = params.optString("className");
            JSONObject camera = params.optJSONObject(className);
            http = !className.toUpperCase().contains("RTSP");
            url = className.equals("FileCamera") ? (camera == null ? params : camera).optString("filePath")
                    : camera == null ? "" : camera.optString("rtspURL", camera.optString("httpURL", camera.optString("m3uUrl", "")));
            file = className.equals("FileCamera");
        } catch (JSONException e) {
            Log.e(TAG, "play JSON is not JSON: " + e.getMessage());
            return -1;
        }
        if (!brother) {
            mPlayingJson = json;
            mPlaying = true;
        }
        final IPlayListener listener = mListener;
        final String type = http ? "5" : "0";
        new Thread(() -> {
            if (listener == null) return;
            if (file ? new java.io.File(url).isFile() : isUsable(url)) {
                Log.d(TAG, "playing " + url);
                listener.onPlayerResult(context, http ? "1000" : "4", Integer.parseInt(type));
                listener.onResolutionChanged(context, 1280, 720);
                listener.onPlayBegan(context);
            } else {
                Log.w(TAG, "no usable stream URL: '" + url + "'");
                listener.onPlayerResult(context, "1", Integer.parseInt(type));
            }
        }, "PlayWindow-" + mHandle).start();
        return 0;
    }

    /** A URL with a host and a port; DHHTTP URLs may come without a scheme (host:port/path). */
    static boolean isUsable(String url) {
        if (url == null || url.isEmpty() || url.contains("null")) return false;
        try {
            URI uri = new URI(url.contains("://") ? url : "http://" + url);
            return uri.getHost() != null && uri.getPort() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public int preparePlay() {
        return 0;
    }

    public int changePlayParams(String json) {
        return 0;
    }

    public int stop() {
        mPlaying = false;
        mPlayingJson = null;
        return 0;
    }

    public void stopAsync() {
        stop();
    }

    public void stopAsync(boolean keepLastFrame) {
        stop();
    }

    public void stopBroAsync() {
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public void pauseAsync() {
    }

    public void resumeAsync() {
    }

    public int seek(long time) {
        return 0;
    }

    public void seekAsync(long time) {
    }

    public boolean setPlaySpeed(float speed) {
        mPlaySpeed = speed;
        return true;
    }

    public float getPlaySpeed() {
        return mPlaySpeed;
    }

    public int playNextFrame() {
        return 0;
    }

    public int playContinuousFrame() {
        return 0;
    }

    public int playAudio() {
        return 0;
    }

    public int stopAudio() {
        return 0;
    }

    public boolean chooseAudio(int channel, boolean enable) {
        return true;
    }

    public int getAudioChannelNum() {
        return 1;
    }

    /** Writes a snapshot (a blank frame of the reported resolution) as JPEG to the file given. */
    public int snapPic(String file) {
        if (!mPlaying || file == null) return -1;
        return PlayManager.writeBlankJpeg(file);
    }

    /** Starts recording into the file given (created now; the stand-in stream carries no media). */
    public int startRecord(String file, int type, long maxSize, int flag) {
        if (!mPlaying || file == null || PlayManager.createRecordFile(file) != 0) return -1;
        mRecording = true;
        return 0;
    }

    public int startRecordVideoOnly(String file, int type, long maxSize, int flag) {
        return startRecord(file, type, maxSize, flag);
    }

    public int stopRecord() {
        mRecording = false;
        return 0;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public int getPlayerStatus() {
        return mPlaying ? 1 : 0;
    }

    public boolean isStreamPlayed() {
        return mPlaying;
    }

    public void setKey(String key) {
    }

    public void setDecodeEngine(int engine) {
    }

    public void setPlaySDKLog(int level) {
    }

    public void setPlayMethod(int startTime, int slowTime, int fastTime, int failedTime) {
    }

    public boolean setCacheMode(int mode) {
        return true;
    }

    public void setNetworkParameter(int parameter) {
    }

    public int setRealPlayPolicy(int policy, int assistNum, int assistTime) {
        return 0;
    }

    public int rewake() {
        return 0;
    }

    public int addFileList(String json) {
        return 0;
    }

    public int updateFileList(String json) {
        return 0;
    }

    public int addToPlayGroup() {
        return 0;
    }

    public int delFromPlayGroup() {
        return 0;
    }

    public int setPlayGroupBaseChannel() {
        return 0;
    }

    public static int openPlayGroup() {
        return 0;
    }

    public static int closePlayGroup() {
        return 0;
    }

    public static int seekPlayGroup(long seconds) {
        return 0;
    }

    public static int setPlayGroupSpeed(float speed) {
        return 0;
    }

    public static long queryGroupPlayingTime(int[] playTime) {
        return 0;
    }

    public static int pausePlayGroup(boolean pause) {
        return 0;
    }

    public static int stepPlayGroup() {
        return 0;
    }

    public static int setPlayGroupDirection(int direction) {
        return 0;
    }

    public int setEffectMode(int mode) {
        return 0;
    }

    public boolean setSEnhanceMode(int mode) {
        return true;
    }

    public int setOSDInfo(OpenSDK_ConvertOsdInfo osdInfo) {
        return 0;
    }

    public void setStreamCallback(int flag) {
    }

    public int renderPrivateData(int type) {
        return 0;
    }

    public boolean setViewProportion(int width, int height) {
        return true;
    }

    public void setWindowSize(int width, int height) {
    }

    public int setIvsEnable(int ivsType, int enable) {
        return 0;
    }

    public void setCleanScreenColor(int red, int green, int blue, int alpha) {
    }

    public void showPlayRander() {
    }

    public void hidePlayRander() {
    }

    public void setIdentity() {
        mScale = 1.0F;
        mTranslateX = 0;
        mTranslateY = 0;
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

    public void onTranslating(float deltaX, float deltaY) {
        mTranslateX += deltaX;
        mTranslateY += deltaY;
    }

    public boolean onTranslateBegin() {
        return true;
    }

    public boolean onTranslateEnd() {
        return true;
    }

    public void onEZooming(float scale) {
        mScale *= scale;
    }

    public void onEZoomBegin() {
    }

    public void onEZoomEnd() {
    }

    public boolean startFishEye(float x, float y) {
        return false;
    }

    public void doingFishEye(float x, float y) {
    }

    public boolean endFisEye() {
        return false;
    }

    public boolean enableFishEye() {
        return false;
    }

    public void disableFishEye() {
    }

    public boolean isFishEyeStream() {
        return false;
    }

    public boolean fishEyeGetOptInfo(int mode, int subchannel, int channelnum, int screennum, int[][] soptxml, int[][] zoomopt) {
        return false;
    }

    public boolean fishEyeCheckPointPosition(int xNum, int yNum, int zoomNum) {
        return false;
    }

    public boolean fishEyeSetOptInfo(int mode, int screenSet) {
        return false;
    }

    public boolean fishEyeMove(int dir, int speed, int subchannel, int[][] soptxml) {
        return false;
    }

    public boolean fishEyeRotate(int times, int subchannel, int[][] soptxml) {
        return false;
    }

    public boolean fishEyeExtend(int dir, int stdChn, int mag, int[][] soptxml) {
        return false;
    }

    public boolean fishEyeDragPic(int startX, int startY, int endX, int endY, int[][] soptxml) {
        return false;
    }

    public void uninit() {
        stop();
        mListener = null;
    }

    public long getMediaStreamHandler() {
        return mHandle;
    }

    public boolean getPlayAndLoginHandle(long[] playHandle, long[] loginHandle) {
        if (playHandle != null && playHandle.length > 0) playHandle[0] = mHandle;
        if (loginHandle != null && loginHandle.length > 0) loginHandle[0] = 0;
        return true;
    }

    public boolean isOptHandleOK(String option) {
        return true;
    }
}
