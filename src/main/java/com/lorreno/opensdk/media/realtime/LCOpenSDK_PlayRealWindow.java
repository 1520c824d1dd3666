package com.lorreno.opensdk.media.realtime;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.media.LCMediaPlayListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

/**
 * Real-time play window: a render surface in the caller's view group, the player, and the proxy
 * that resolves the stream and reports to the listener on the main thread.
 */
public class LCOpenSDK_PlayRealWindow {

    private ViewGroup viewGroup;
    private SurfaceView surfaceView;
    private PlayWindow playWindow;
    private LCMediaPlayListener mediaPlayListener;
    private PlayRealProxy playRealProxy;

    public LCOpenSDK_PlayRealWindow() {
    }

    /**
     * @param index the window's id in its listener's callbacks
     * @param isOpt whether the render surface is put on top of its window
     */
    public void initPlayWindow(Context context, ViewGroup viewGroup, int index, boolean isOpt) {
        this.viewGroup = viewGroup;
        this.surfaceView = new SurfaceView(context);
        this.surfaceView.setZOrderOnTop(isOpt);
        viewGroup.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.playWindow = new PlayWindow();
        this.playWindow.setSurface(surfaceView.getHolder().getSurface());
        this.mediaPlayListener = new LCMediaPlayListener();
        this.playWindow.setPlayerListener(mediaPlayListener);
        this.playRealProxy = new PlayRealProxy(playWindow, index);
        this.mediaPlayListener.addObserver(playRealProxy);
    }

    public void setPlayRealListener(LCOpenSDK_PlayRealListener listener) {
        playRealProxy.setPlayListener(listener);
    }

    public void playRtspReal(LCOpenSDK_ParamReal paramReal) {
        surfaceView.setVisibility(View.VISIBLE);
        playRealProxy.playRtspReal(paramReal);
    }

    /**
     * @param keepLastFrame keep the last frame on screen; otherwise the render is hidden at once
     */
    public void stopRtspReal(boolean keepLastFrame) {
        playRealProxy.stopRtspReal();
        if (!keepLastFrame) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    public void uninitPlayWindow() {
        // Callbacks still queued for this window find no listener.
        playRealProxy.setPlayListener(null);
        if (mediaPlayListener != null) {
            mediaPlayListener.deleteObservers();
        }
        if (playWindow != null) {
            playWindow.uninit();
        }
        if (viewGroup != null && surfaceView != null) {
            viewGroup.removeView(surfaceView);
        }
    }
}
