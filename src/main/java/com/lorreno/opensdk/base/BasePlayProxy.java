package com.lorreno.opensdk.base;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.play.PlayWindow;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Common part of the play proxies: the window (held weakly), its index, the main-thread handler
 * the listener is called on, the play state and the context of the current play session.
 */
public abstract class BasePlayProxy<L> {

    protected final WeakReference<PlayWindow> weakPlayWindow;
    protected final int winID;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected volatile String playState = "STOPPED";
    /**
     * Context of the current play session; the player reports it back with every event.
     */
    protected volatile String mContext;
    private volatile L playListener;

    public BasePlayProxy(PlayWindow playWindow, int winID) {
        this.weakPlayWindow = new WeakReference<>(playWindow);
        this.winID = winID;
    }

    public String generateContext() {
        return UUID.randomUUID().toString();
    }

    public L getPlayListener() {
        return playListener;
    }

    public void setPlayListener(L playListener) {
        this.playListener = playListener;
    }

    public String getPlayState() {
        return playState;
    }

    public abstract void onPlayFail(String code, String msg, int resultSource);

    public abstract void onPlayLoading();
}
