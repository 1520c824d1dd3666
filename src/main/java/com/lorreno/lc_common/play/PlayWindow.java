/*
 * A FrameLayout that owns one MediaPlayWindow and forwards each player call to it unchanged. When
 * built with a SurfaceView, that view's surface drives the player: creation and destruction set or
 * clear the player's surface, and size changes are reported to it.
 */
package com.lorreno.lc_common.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.play.PlayManager;

/**
 * The View form of MediaPlayWindow: a layout holding the SurfaceView the player renders into. The
 * player calls go to a MediaPlayWindow, whose player manager is also exposed here.
 */
public class PlayWindow extends FrameLayout {
    /**
     * Declared before the two fields below because field initializers run in order; those fields
     * copy the player manager and IoT manager references from this instance.
     */
    private final MediaPlayWindow mMediaPlayWindow = new MediaPlayWindow();
    private SurfaceView mSurfaceView;
    public PlayManager mPlayerManager = mMediaPlayWindow.mPlayerManager;
    protected IotManager iotManager = mMediaPlayWindow.iotManager;

    /**
     * With surface false no SurfaceView is added, and showPlayRander and hidePlayRander then do
     * nothing.
     */
    public PlayWindow(Context context, boolean surface) {
        super(context);
        if (surface) {
            addSurfaceView(context);
        }
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addSurfaceView(context);
    }

    private void addSurfaceView(Context context) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mMediaPlayWindow.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mMediaPlayWindow.onViewSizeChange(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The surface handed over earlier is no longer valid after this callback, so the
                // player is given null.
                mMediaPlayWindow.setSurface(null);
            }
        });
        // Fills the layout, so the surface size, and with it the size reported through
        // surfaceChanged, follows the window's.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showPlayRander() {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE; hiding a SurfaceView destroys its surface, so surfaceDestroyed
     * clears it from the player until it is shown again.
     */
    public void hidePlayRander() {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(GONE);
        }
    }

    public void setPlayerListener(IPlayListener listener) {
        mMediaPlayWindow.setPlayerListener(listener);
    }

    public int playAsync(String url) {
        return mMediaPlayWindow.playAsync(url);
    }

    public int stop() {
        return mMediaPlayWindow.stop();
    }

    public void stopAsync() {
        mMediaPlayWindow.stopAsync();
    }

    public void stopAsyncEx(boolean needToFlush) {
        mMediaPlayWindow.stopAsyncEx(needToFlush);
    }

    public long getStreamHandle(long[] pParam) {
        return mMediaPlayWindow.getStreamHandle(pParam);
    }

    public int getLiveCountDown() {
        return mMediaPlayWindow.getLiveCountDown();
    }

    public void setRenderPrivateData(boolean bEnable) {
        mMediaPlayWindow.setRenderPrivateData(bEnable);
    }

    /**
     * Afterwards mPlayerManager is null, so code reading it must check; iotManager keeps its
     * reference.
     */
    public void uninit() {
        mMediaPlayWindow.uninit();
        mPlayerManager = null;
    }
}
