/*
 * Wraps one PlayManager as a playback window. Nearly every method checks that mPlayerManager is
 * still set, forwards the call, and otherwise logs and returns a fallback value such as -1, false
 * or 0, or simply does nothing. The usual call order is: attach a surface and listener, call play
 * or playAsync (both build a player from the URL), use the playback, recording, audio, seek, zoom
 * and pan controls, then stop and call uninit. After uninit or finalize the manager field is null
 * and nothing creates it again, so the window cannot be reused. The constructor also creates an
 * IotManager, and uninit cancels its work.
 */
package com.lorreno.lc_common.play;

import android.view.Surface;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;

/**
 * 预览窗口类
 */
public class MediaPlayWindow {
    /**
     * Tag used by most log calls here; a few error paths log under "LCSDK" instead.
     */
    private final String tag = "LCSDK_PlayWindow-------------";
    /**
     * Stays null if the constructor hit a LinkageError, which is why uninit checks it before
     * cancelling.
     */
    protected IotManager iotManager;
    /**
     * Created when the object is built, so it is non-null until uninit or finalize clears it. Each
     * guarded method relies on that null check to turn calls on a released window into no-ops.
     */
    public PlayManager mPlayerManager = new PlayManager();

    /**
     * 预览类构造函数
     */
    public MediaPlayWindow() {
        // A LinkageError while creating IotManager is only printed, so playback still works and
        // only iotManager stays null.
        try {
            iotManager = new IotManager("MediaPlayWindow", false);
        } catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    public static final void setPlaySDKLogLevel(int logLevel)
    {

    }

    /**
     * 设置播放回调
     */
    public void setPlayerListener(IPlayListener listener) {
        // Null is accepted here; uninit uses this call with null to detach the listener before the
        // manager is destroyed.
        if (mPlayerManager != null) {
            mPlayerManager.setPlayerListener(listener);
        }
    }

    public void setViewProportion(boolean bEnable) {
        if (mPlayerManager != null) {
            // Logged and forwarded only while the manager exists; after release the call is
            // silently dropped.
            LCLogger.d(tag, "setViewProportion bEnable  : " + bEnable);
            mPlayerManager.setViewProportion(bEnable);
        }
    }

    /**
     * 图像处理，提升暗处有效信息
     * @param enable
     */
    public boolean setSEnhanceMode(int enable) {
        // Returns false in two cases: when the manager is released and when the manager itself
        // refuses the mode. Callers cannot tell the two apart.
        if (mPlayerManager == null)
        {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

        return mPlayerManager.setSEnhanceMode(enable);
    }

    /**
     * 删除播放窗口
     */
    public void uninit() {
        LCLogger.d(tag, "uninit and free playerComponent");
        if (mPlayerManager != null) {
            // Playback is stopped before the surface is detached. setSurface(null) then calls
            // stopAsync again and refreshes the view, and the listener is cleared before
            // destroyObject releases the player.
            mPlayerManager.stopAsync();
            setSurface(null);
            setPlayerListener(null);
            mPlayerManager.destroyObject();
            // Clearing the field makes every later guarded call a logged no-op instead of reaching
            // a destroyed manager.
            mPlayerManager = null;
        }
        try {
            // Runs even when the manager was already released, so uninit can be called more than
            // once; the second call only cancels IotManager work again.
            if (iotManager != null) {
                iotManager.cancelAll();
            }
        }catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    /**
     * 对象回收时停止播放并释放播放器
     */
    @Override
    public void finalize() throws Throwable {
        // Runs when the object is garbage collected, after super.finalize. It stops and destroys
        // the player but does not clear the surface, the listener or IotManager work. If uninit
        // already ran, the field is null and nothing happens.
        super.finalize();
        if (mPlayerManager != null) {
            mPlayerManager.stopAsync();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
    }

    /**
     * 开始播放
     *
     * @param url 播放地址
     * @return
     */
    public int play(String url) {
        // Returns -1 when released; otherwise the result of the manager's synchronous play, with a
        // new player created from this URL on every call.
        int result = -1;
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to play");
            mPlayerManager.createPlayer(url);
            result = mPlayerManager.play();
        } else {
            LCLogger.d(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 开始播放 异步
     *
     * @param url 播放地址
     * @return
     */
    public int playAsync(String url) {
        // A return of 0 only means the request was handed to playAsync; it says nothing about
        // whether playback actually started.
        int result = -1;
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to playAsync  " + Thread.currentThread().getName());
            mPlayerManager.createPlayer(url);
            mPlayerManager.playAsync();
            result = 0;
        } else {
            LCLogger.d(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 允许同步、异步操作
     * @param bEnable 设置窗口是否允许同步、异步操作
     */
    public void addPlayerGroup(long valueSet, boolean bEnable)
    {
        if (mPlayerManager != null) {
            // valueSet is passed through unchanged; this wrapper does not interpret it.
            mPlayerManager.addPlayerGroup(valueSet, bEnable);
        }
    }

    /**
     * 从组中删除
     */
    public void delFromPlayGroup()
    {
        if (mPlayerManager != null) {
            mPlayerManager.delFromPlayGroup();
        }
    }

    /**
     * 跨文件拖拽播放
     * */
    public boolean corssfileSeekPlay(long startTime, long endTime) {
        // When released, this logs at error level under "LCSDK" and returns false without using
        // the time range.
        if (mPlayerManager == null) {
            LCLogger.e("LCSDK", "corssfileSeekPlay");
            return false;
        }
        LCLogger.d(tag, "corssfileSeekPlay startTime:" + startTime + ",endTime:" + endTime);
        return mPlayerManager.corssfileSeekPlay(startTime, endTime);
    }

    /**
     * 是否开始播放
     * @return 是否开始播放的标识
     */
    public boolean isStreamPlayed() {
        if (mPlayerManager != null) {
            // False both when released and when the stream has not started.
            return mPlayerManager.isStreamPlayed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return false;
    }

    /**
     * 抓图
     * @param strSavePath 图片保存路径
     * @return 状态
     */
    public int snapPic(String strSavePath) {
        // The null check comes before the manager check, so a null path returns -1 even on a live
        // window. Empty strings are not rejected here.
        if (strSavePath == null) {
            LCLogger.d(tag, "PlayWindow error!param is null");
            return -1;
        }
        int snapResult = -1;
        if (mPlayerManager != null) {
            LCLogger.d(tag, "MediaPlayWindow snapPic to " + strSavePath);
            snapResult = mPlayerManager.snapPic(strSavePath);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return snapResult;
    }

    /**
     * 停止播放对象
     *
     * @return
     */
    public int stop() {
        int stopResult = -1;
        if (mPlayerManager != null) {
            LCLogger.d(tag, " stop to play");
            // An active recording is ended through this class's stopRecord before the stream
            // stops. The returned value is the stop result only; the stopRecord result is
            // discarded.
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            stopResult = mPlayerManager.stop();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return stopResult;
    }

    /**
     * 异步停止播放对象
     */
    public void stopAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play async");
            // Same recording shutdown as stop, but the stop itself is requested asynchronously and
            // nothing is returned.
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            mPlayerManager.stopAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 异步停止播放
     */
    public void stopAsyncEx(boolean needToFlush) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play stopAsyncEx");
            // needToFlush is forwarded unchanged after any active recording has been stopped.
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }
            mPlayerManager.stopAsyncEx(needToFlush);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 设置播放窗口的surface，传入null时先异步停止播放
     *
     * @param surface
     */
    public void setSurface(Surface surface) {
        if (mPlayerManager != null) {
            // A null surface first triggers an async stop so the player halts before losing its
            // output. For any surface, it is then set and the view refreshed.
            if (surface == null) {
                mPlayerManager.stopAsync();
            }
            mPlayerManager.setSurfaceView(surface);
            mPlayerManager.refreshPlayView();
        }
    }


    /**
     * 连续播放
     *
     * @return
     */
    public int playContinuousFrame() {
        int result = -1;
        if (mPlayerManager != null) {
            // Returns -1 when released, otherwise the manager's result for resuming continuous
            // playback.
            result = mPlayerManager.playContinuousFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 逐帧播放
     *
     * @return
     */
    public int playNextFrame() {
        int result = -1;
        if (mPlayerManager != null) {
            // Returns -1 when released; each call asks the manager for a single frame step.
            result = mPlayerManager.playNextFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 设置播放倍率
     */
    public void setPlaySpeed(float dSpeed) {
        // Logged at warning level even on the normal path. The speed is not range-checked here.
        LCLogger.w(tag, "setPlaySpeed speed:" + dSpeed);
        if (mPlayerManager != null) {
            mPlayerManager.setPlaySpeed(dSpeed);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取播放倍率
     *
     * @return
     */
    public float getPlaySpeed() {
        // -1 is the fallback when released, returned as a float.
        float result = -1;
        if (mPlayerManager != null) {
            result = mPlayerManager.getPlaySpeed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 暂停播放结果
     *
     * @return
     */
    public int pause() {
        int result = -1;
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play");
            // Returns -1 when released, otherwise the manager's synchronous pause result.
            result = mPlayerManager.pause();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 异步暂停播放
     */
    public void pauseAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play async");
            // Async counterpart of pause; no result reaches the caller.
            mPlayerManager.pauseAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 继续播放
     *
     * @return 播放结果
     */
    public int resume() {
        int result = -1;
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play");
            // Returns -1 when released, otherwise the manager's resume result.
            result = mPlayerManager.resume();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 异步继续播放
     */
    public void resumeAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play async");
            mPlayerManager.resumeAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 异步继续播放
     */
    public void continuePlayAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "continuePlayAsync");
            // A separate manager entry point from resumeAsync, although both only forward here.
            mPlayerManager.continuePlayAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * @brief 功能说明：刷新播放界面
     */
    public void refreshPlayView() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow refreshPlayView");
            // Silently ignored after release; there is no warning log on this path.
            mPlayerManager.refreshPlayView();
        }

    }
    
    /**
     * 开始录像
     *
     * @param strfilePath 录像保存路径
     * @param recordType  录像的类型
     * @return 返回的是录像结果，-1为失败
     */
    public int startRecord(String strfilePath, int recordType) {
        if (strfilePath == null) {
            // A null path returns -1 before the manager is checked, and the log uses the "LCSDK"
            // tag.
            LCLogger.d("LCSDK", "PlayWindow startRecord error! param is null ");
            return -1;
        }
        int result = -1;
        if (mPlayerManager != null) {
            // The third argument is always Integer.MAX_VALUE; callers cannot set it through this
            // method.
            result = mPlayerManager.startRecord(strfilePath, recordType, Integer.MAX_VALUE);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 停止录像
     *
     * @return 停止录像的结果，-1为失败
     */

    public int stopRecord() {
        int result = -1;
        if (mPlayerManager != null) {
            // Returns -1 when released; stop, stopAsync and stopAsyncEx also call this when a
            // recording is active.
            result = mPlayerManager.stopRecord();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }
    /*
     * isRecording:是否正在录像
     * @return true:正在录像，false：没有录像
     */
    public boolean isRecording() {
        boolean bResult = false;
        if (mPlayerManager != null) {
            // False both when released and when nothing is being recorded.
            bResult = mPlayerManager.isRecording();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return bResult;
    }

    /*
     * 停止音频播放
     * @return 结果
     */
    public int stopAudio() {
        int result = -1;
        if (mPlayerManager != null) {
            // Returns -1 when released, otherwise the manager's result for stopping audio output.
            result = mPlayerManager.stopAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /*
     * 开始音频播放
     * @return 结果
     */
    public int playAudio() {
        int result = -1;
        if (mPlayerManager != null) {
            // Returns -1 when released, otherwise the manager's result for starting audio output.
            result = mPlayerManager.playAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 快进 
     * @param dSeekTime:快进时间
     * @return 快进结果
     */
    public int seek(long dSeekTime) {
        int result = -1;
        // Zero is rejected along with negative values. For example, seek(0) logs and returns -1
        // without reaching the manager.
        if (dSeekTime <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return result;
        }

        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time" + dSeekTime);
            result = mPlayerManager.seek(dSeekTime);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return result;
    }

    /**
     * 异步快进
     * @param dSeekTime:快进时间
     */
    public void seekAsync(long dSeekTime) {
        // Uses the same non-positive check as seek but returns silently; seekAsync(0) does
        // nothing.
        if (dSeekTime <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time async" + dSeekTime);
            mPlayerManager.seekAsync(dSeekTime);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void onViewSizeChange(int width, int height) {
        if (mPlayerManager != null) {
            // Both sizes are forwarded, but only the height is logged.
            LCLogger.d(tag, "PlayWindow height  : " + height);
            mPlayerManager.onViewSizeChange(width, height);
        }
    }

    /**
     * 设置是否开启硬解
     *
     * @param bEnable
     * @return
     */
    public boolean setEnableHWDecode(boolean bEnable) {
        if (mPlayerManager != null) {
            // Returns true in every case, including when the manager is released and nothing was
            // forwarded.
            mPlayerManager.setEnableHWDecode(bEnable);
        }
        return true;
    }

    /**
     * 取码流信息
     *
     * @return handle
     */
    public long getStreamHandle(long pParam[]) {
        // Returns 0 when released. pParam is handed to the manager as is.
        long handle = 0;
        if (mPlayerManager != null) {
            handle = mPlayerManager.getStreamHandle(pParam);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return handle;
    }


    /**
     * 取当前播放位置的时间
     * @return
     */
    public long getCurTime() {
        // -1 is the fallback when no manager exists.
        long curTime = -1;
        if (mPlayerManager != null) {
            curTime = mPlayerManager.getCurTime();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return curTime;
    }

    public int getLiveCountDown() {
        // -1 is returned when released, otherwise the manager's countdown value.
        int countDown = -1;
        if (mPlayerManager != null) {
            countDown = mPlayerManager.getLiveCountDown();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return countDown;
    }

    public void setNetworkParameter(int waitSeconds) {
        // Values of zero or below are logged and ignored; for example, 0 never reaches
        // setNetWaitTime. Positive values are forwarded unchanged.
        if (waitSeconds <= 0) {
            LCLogger.d(tag, "waitSeconds cann't be negative,please check!");
            return ;
        }
        if (mPlayerManager != null) {
            mPlayerManager.setNetWaitTime(waitSeconds);
        } else {
            LCLogger.w(tag, "PlayManager is null! ");
        }
    }

    /**
     * 获取播放器的状态
     *
     * @return
     */
    public int getPlayerStatus() {
        // -1 is the fallback when released; other values come straight from the manager.
        int status = -1;
        if (mPlayerManager != null) {
            status = mPlayerManager.getPlayerStatus();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return status;
    }

    /**
     * 渲染子视图
     *
     * @param bEnable 是否使能
     * @return 是否成功
     */
    public boolean renderChildView(Surface mdisplay, boolean bEnable) {
        // Returns false when released, otherwise the manager's result for the child surface.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "renderChildView bEnable:" + bEnable);
            return mPlayerManager.renderChildView(mdisplay, bEnable);
        }
        return false;
    }

    /**
     * 设置鱼眼模式和配置信息
     *
     * @param nFishEyeModeInfo 配置信息
     * @return 是否设置成功
     */
    public boolean setFishEyeModeInfo(int nFishEyeModeInfo) {
        // Returns false when released; the mode value is not checked here.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

        return mPlayerManager.setFishEyeModeInfo(nFishEyeModeInfo);
    }

    /**
     * 获取配置值
     *
     * @param nConfigIndex 配置类型索引
     * @return 配置值
     */
    public boolean getBoolConfig(int nConfigIndex) {
        // False both when released and when the manager reports false for that index.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

        return mPlayerManager.getBoolConfig(nConfigIndex);
    }

    /**
     * 正常姿态的事件处理接口
     */
    public void setIdentity() {
        // Reset of the view pose; it is only forwarded while the manager exists.
        if (mPlayerManager != null) {
            mPlayerManager.setIdentity();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 缩放事件的处理接口
     *
     * @param dProportion 缩放比例
     */
    public void scale(float dProportion) {
        // The proportion is forwarded unchanged, without a range check.
        if (mPlayerManager != null) {
            mPlayerManager.scale(dProportion);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 添加平移事件
     *
     * @param sx  屏幕坐标
     * @param sy  屏幕坐标
     */
    public void translate(float sx, float sy) {
        // Screen coordinates are passed straight through.
        if (mPlayerManager != null) {
            mPlayerManager.translate(sx, sy);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 平移阶段开始
     */
    public boolean doTranslateBegin() {
        // A pan gesture is expected as doTranslateBegin, then repeated doTranslating calls, then
        // doTranslateEnd. The begin and end calls return false when released.
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return false;
    }

    /**
     * 平移阶段中
     */
    public void doTranslating(float dx, float dy) {
        // Offsets are forwarded unchanged during the pan.
        if (mPlayerManager != null) {
            mPlayerManager.doTranslating(dx, dy);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 平移阶段结束
     */
    public boolean doTranslateEnd() {
        // Returns false when released, otherwise the manager's result for ending the pan.
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return false;
    }

    /**
     * 窗口偏移
     */
    public float getTranslateX() {
        // -1 is returned when released; getTranslateY and getScale use the same fallback.
        float translate = -1;
        if (mPlayerManager != null) {
            translate = mPlayerManager.getTranslateX();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return translate;
    }

    public float getTranslateY() {
        float translate = -1;
        if (mPlayerManager != null) {
            translate = mPlayerManager.getTranslateY();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return translate;
    }

    public float getScale() {
        float scale = -1;
        if (mPlayerManager != null) {
            scale = mPlayerManager.getScale();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return scale;
    }

    /**
     * 获取视窗偏移比例
     */
    public float getTranslatePercentX(int width) {
        // Returns 0 when released.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }

        // Translate and scale are read in two separate manager calls.
        float translateX = mPlayerManager.getTranslateX();

        //当前缩放倍数
        float currentScale = mPlayerManager.getScale();
        // This exact float comparison treats an unzoomed view as having no offset. It also avoids
        // dividing by maxTranslate of 0 below.
        if (currentScale == 1) {
            return 0;
        }

        float absTranslateX = Math.abs(translateX);
        // maxTranslate is the largest offset allowed at this zoom. For example, at scale 3 it is
        // 2.
        float maxTranslate = currentScale - 1f;

        // With scale 3 and translateX -1, the value stays 1 and becomes 50 percent, returned as
        // -50. A translateX of 2.5 is clamped to 2 and returns 100.
        if (absTranslateX > maxTranslate) {
            absTranslateX = maxTranslate;
        }
        float percent = absTranslateX / maxTranslate * 100;
        if (percent > 100.0f) {
            percent = 100.0f;
        }

        // The sign of the raw offset is reapplied to the magnitude percentage.
        if (translateX < 0)
            return -percent;
        else
            return percent;
    }

    /**
     * 获取视窗偏移比例
     */
    public float getTranslatePercentY(int height) {
        // Mirrors getTranslatePercentX using the Y offset. It returns 0 when released or when the
        // scale is exactly 1.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }

        float translateY = mPlayerManager.getTranslateY();

        //当前缩放倍数
        float currentScale = mPlayerManager.getScale();
        if (currentScale == 1) {
            return 0;
        }

        float absTranslateY = Math.abs(translateY);
        // At scale 2 the maximum offset is 1, so translateY 0.25 yields 25 and translateY -2 is
        // clamped to -100.
        float maxTranslate = currentScale - 1f;

        if (absTranslateY > maxTranslate) {
            absTranslateY = maxTranslate;
        }
        float percent = absTranslateY / maxTranslate * 100;
        if (percent > 100.0f) {
            percent = 100.0f;
        }

        if (translateY < 0)
            return -percent;
        else
            return percent;
    }

    /**
     * 电子缩放开始
     */
    public void doEZoomBegin() {
        if (mPlayerManager != null) {
            // A zoom gesture runs as doEZoomBegin, then repeated doEZooming calls, then
            // doEZoomEnd.
            mPlayerManager.doEZoomBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 事件缩放过程
     *
     * @param fScale 缩放比率
     */
    public void doEZooming(float fScale) {
        if (mPlayerManager != null) {
            // fScale is forwarded as the manager's zoom ratio for this step.
            mPlayerManager.doEZooming(fScale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 电子缩放结束
     */
    public void doEZoomEnd() {
        if (mPlayerManager != null) {
            // Closes the zoom gesture; it is ignored with a warning when released.
            mPlayerManager.doEZoomEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 设置鱼眼Eptz的画面中心位置
     *
     * @return 是否设置成功
     */
    public boolean setfishEyeEptzPos(long w, long h) {
        // Returns false when released; w and h are forwarded unchanged.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

        return mPlayerManager.setfishEyeEptzPos(w, h);
    }

    /**
     * 设置图像显示ROI区域
     *
     * @param nCenterX pRegion 控件X坐标
     * @param nCenterY pRegion 控件Y坐标
     * @param nXSize   pRegion 控件宽度
     * @param nYSize   pRegion 控件高度
     */
    public void setPickRegion(int nCenterX, int nCenterY, int nXSize, int nYSize) {
        if (mPlayerManager != null) {
            // All four values are logged, then forwarded without validation.
            LCLogger.d(tag, "setPickRegion centerX:" + nCenterX + ",centerY:" + nCenterY + ",xSize:" +
                    nXSize + ",ySize:" + nYSize);
            mPlayerManager.setPickRegion(nCenterX, nCenterY, nXSize, nYSize);
        }
    }

    /**
     * 添加额外接受需要显示的强辅分离的data数据接口
     *
     * @param bEnable true表示使能渲染
     */
    public void setRenderPrivateData(boolean bEnable) {
        if (mPlayerManager != null) {
            // Ignored without a log when released.
            LCLogger.d(tag, "PlayWindow bEnable  : " + bEnable);
            mPlayerManager.setRenderPrivateData(bEnable);
        }
    }

    /**
     * 设置清屏颜色
     **/
    public void setCleanScreenColor(int red, int green, int blue, int alpha) {
        if (mPlayerManager != null) {
            // Channel values are forwarded without a range check.
            mPlayerManager.setCleanScreenColor(red, green, blue, alpha);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 保留最后一帧画面
     */
    public void keepLastFrameAsync() {
        if (mPlayerManager != null) {
             // Async request; nothing is returned to report the outcome.
             mPlayerManager.keepLastFrameAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 设置最大缩放倍数
     */
    public void setMaxScale(float dMaxScale) {
        if (mPlayerManager != null) {
            // The limit is forwarded unchanged; getScale later reports the manager's scale.
            mPlayerManager.setMaxScale(dMaxScale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void renderVideo(boolean bEnable) {
        // When released, this logs at error level under "LCSDK" and does nothing else.
        if (mPlayerManager == null) {
            LCLogger.e("LCSDK", "renderVideo bEnable" + bEnable);
        } else {
            mPlayerManager.renderVideo(bEnable);
        }

    }

    public void setPlayMethod(int p1, int p2, int p3, int p4) {
        if (mPlayerManager != null) {
            // The four values are passed through unchanged.
            mPlayerManager.setPlayMethod(p1, p2, p3, p4);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * AI开天窗
     */
    public boolean setAutoTrackUIView(Surface surface) {
        if (mPlayerManager != null) {
            // The surface is logged through its string form, then its result is returned. False is
            // returned when released.
            LCLogger.d(tag, "setAutoTrackUIView surface:" + surface);
            return mPlayerManager.setAutoTrackUIView(surface);
        }
        return false;
    }

    /**
     * 设置多窗口是否AI开天窗或数字云台功能
     * @param isEnable 是否开启
     * @param trackType 开启类型
     * @param surface 传入的surface
     * @param windowId 窗口的id
     */
    public boolean setMutiWindowAutoTrackEnable(boolean isEnable, int trackType, Surface surface, int windowId) {
        if (mPlayerManager != null) {
            // windowId and the surface are forwarded but not logged; false is returned when
            // released.
            LCLogger.d(tag, "setMutiWindowAutoTrackEnable isEnable:" + isEnable + ",trackType:" + trackType );
            return mPlayerManager.setMutiWindowAutoTrackEnable(isEnable, trackType, surface, windowId);
        }
        return false;
    }
}
