// Stand-in for the native player engine (com.lorreno.common.play.PlayManager), which no registry
// serves. It keeps the JSON config of the play it is given and plays it the way the engine
// reports: a play with a stream address begins (onPlayBegan with the JSON's "context"), one
// without reports result "-1"; pause, seek, speed, audio, record, snapshot, zoom and pan keep
// their state, so the getters read back what was set.
package com.lorreno.common.play;

import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class PlayManager {
    private static final AtomicLong sHandles = new AtomicLong(1);
    private final long mHandle = sHandles.getAndIncrement();
    private volatile IPlayListener mListener;
    private volatile String mJson;
    private volatile String mContext = "";
    /** 0 stopped, 1 playing, 2 paused. */
    private volatile int mStatus;
    private boolean mRecording;
    private boolean mAudio;
    private float mSpeed = 1.0f;
    private long mCurTime;
    private float mScale = 1.0f;
    private float mMaxScale = 8.0f;
    private float mTranslateX;
    private float mTranslateY;
    private Surface mSurface;

    /** The JSON config of the current play, as the engine was given it. */
    public String getPlayerJson() {
        return mJson;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void createPlayer(String json) {
        mJson = json;
        mContext = "";
        mCurTime = 0;
        try {
            mContext = new JSONObject(json).optString("context", "");
        } catch (JSONException e) {
            mContext = "";
        }
    }

    public int play() {
        if (mJson == null) {
            return -1;
        }
        report();
        return 0;
    }

    public void playAsync() {
        if (mJson == null) {
            return;
        }
        new Thread(this::report, "PlayManager-" + mHandle).start();
    }

    /** Begins when the camera object of the JSON carries an address; otherwise result "-1". */
    private void report() {
        IPlayListener listener = mListener;
        String context = mContext;
        if (hasAddress(mJson)) {
            mStatus = 1;
            if (listener != null) {
                listener.onPlayBegan(context);
            }
        } else if (listener != null) {
            listener.onPlayerResult(context, "-1", 0);
        }
    }

    private static boolean hasAddress(String json) {
        try {
            JSONObject config = new JSONObject(json);
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                Object camera = config.get(keys.next());
                if (camera instanceof JSONObject) {
                    for (Iterator<String> fields = ((JSONObject) camera).keys(); fields.hasNext(); ) {
                        String field = fields.next();
                        String value = ((JSONObject) camera).optString(field, "");
                        if (!value.isEmpty() && (field.toLowerCase().contains("url") || field.equals("filePath")
                                || field.equals("fileName") || field.equals("ip") || field.equals("recorder")
                                || field.equals("loginHandle") || field.equals("handleKey"))) {
                            return !value.equals("0");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }

    public int stop() {
        mStatus = 0;
        mRecording = false;
        return 0;
    }

    public void stopAsync() {
        stop();
    }

    public void stopAsyncEx(boolean needToFlush) {
        stop();
    }

    public void destroyObject() {
        stop();
        mListener = null;
        mJson = null;
    }

    public void setPlayerListener(IPlayListener listener) {
        mListener = listener;
    }

    public void setSurfaceView(Surface surface) {
        mSurface = surface;
    }

    public void refreshPlayView() {
    }

    public int pause() {
        if (mStatus != 1) {
            return -1;
        }
        mStatus = 2;
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    public int resume() {
        if (mStatus != 2) {
            return -1;
        }
        mStatus = 1;
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    public void continuePlayAsync() {
        resume();
    }

    public int seek(long seekTime) {
        if (mJson == null) {
            return -1;
        }
        mCurTime = seekTime;
        return 0;
    }

    public void seekAsync(long seekTime) {
        seek(seekTime);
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

    public int playAudio() {
        mAudio = true;
        return 0;
    }

    public int stopAudio() {
        mAudio = false;
        return 0;
    }

    public int playNextFrame() {
        return mStatus == 0 ? -1 : 0;
    }

    public int playContinuousFrame() {
        return mStatus == 0 ? -1 : 0;
    }

    /** Writes an (empty) picture file where the caller asks, as the engine writes its capture. */
    public int snapPic(String path) {
        if (mStatus == 0) {
            return -1;
        }
        return touch(path) ? 0 : -1;
    }

    public int startRecord(String path, int recordType, int maxSize) {
        if (mStatus == 0 || !touch(path)) {
            return -1;
        }
        mRecording = true;
        return 0;
    }

    public int stopRecord() {
        mRecording = false;
        return 0;
    }

    public boolean isRecording() {
        return mRecording;
    }

    private static boolean touch(String path) {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int getPlayerStatus() {
        return mStatus;
    }

    public boolean isStreamPlayed() {
        return mStatus != 0;
    }

    public int getLiveCountDown() {
        return 0;
    }

    public long getHandle() {
        return mHandle;
    }

    public long getStreamHandle(long[] param) {
        return mStatus == 0 ? 0 : mHandle;
    }

    public int getEncryptMode() {
        return 0;
    }

    public int getStreamMode() {
        return 0;
    }

    public int getStreamMode_2() {
        return getStreamMode();
    }

    public String getPlayReportData(String context) {
        return "";
    }

    public String getUrlDigest() {
        return "";
    }

    public int getLinkCatchUpCost() {
        return 0;
    }

    public int getStreamSourceSwitchCost() {
        return 0;
    }

    public void setNetWaitTime(int waitSeconds) {
    }

    public boolean setEnableHWDecode(boolean enable) {
        return true;
    }

    public void onViewSizeChange(int width, int height) {
    }

    public void setViewProportion(boolean enable) {
    }

    public boolean setSEnhanceMode(int enable) {
        return true;
    }

    public void addPlayerGroup(long valueSet, boolean enable) {
    }

    public void delFromPlayGroup() {
    }

    public void renderVideo(boolean enable) {
    }

    public void setPlayMethod(int p1, int p2, int p3, int p4) {
    }

    public void setCleanScreenColor(int red, int green, int blue, int alpha) {
    }

    public void keepLastFrameAsync() {
    }

    public void setRenderPrivateData(boolean enable) {
    }

    public boolean renderChildView(Surface display, boolean enable) {
        return true;
    }

    public boolean setAutoTrackUIView(Surface surface) {
        return true;
    }

    public boolean setMutiWindowAutoTrackEnable(boolean enable, int trackType, Surface surface, int windowId) {
        return true;
    }

    public boolean setFishEyeModeInfo(int modeInfo) {
        return true;
    }

    public boolean setfishEyeEptzPos(long w, long h) {
        return true;
    }

    public void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
    }

    public boolean getBoolConfig(int configIndex) {
        return false;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setIdentity() {
        mScale = 1.0f;
        mTranslateX = 0;
        mTranslateY = 0;
    }

    public void scale(float proportion) {
        mScale = Math.max(1.0f, Math.min(mMaxScale, proportion));
    }

    public void translate(float x, float y) {
        mTranslateX = x;
        mTranslateY = y;
    }

    public boolean doTranslateBegin() {
        return true;
    }

    public void doTranslating(float dx, float dy) {
        mTranslateX += dx;
        mTranslateY += dy;
    }

    public boolean doTranslateEnd() {
        return true;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public float getScale() {
        return mScale;
    }

    public void doEZoomBegin() {
    }

    public void doEZooming(float scale) {
        scale(mScale * scale);
    }

    public void doEZoomEnd() {
    }
}
