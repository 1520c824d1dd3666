/*
 * Turns the window's shared player events into playback-listener calls for one window. update
 * moves each event to the main thread, and only events whose context equals mContext pass there.
 * Control calls set playState first and then queue the matching async player call under windowKey.
 * A failure, whether found in switchMainThread or reported through onPlayFail, sets playState to
 * STOPPED before the listener hears of it.
 */
package com.lorreno.opensdk.media;

import android.os.Looper;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.base.BasePlayProxy;
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent;
import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayFinishedEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.PlayerTimeEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Common part of the device-record and local-file play proxies: the events of the current play
 * session go to the listener on the main thread, and pause, resume, seek and stop are queued under
 * the window's key like the play itself.
 */
public abstract class PlayBackProxy extends BasePlayProxy<LCOpenSDK_PlayBackListener> implements Observer {

    /**
     * RTSP player (source 0) result codes taken as a failed play; unlike the window's replay list,
     * it includes "0".
     */
    private static final List<String> RTSP_FAILURE_CODES = Arrays.asList("0", "1", "504008", "408001", "408002", "11", "10", "-1");

    protected PlayBackProxy(PlayWindow playWindow, int winID) {
        super(playWindow, winID);
    }

    /**
     * The player's handle plus a fixed suffix, so all tasks of one window share one key and
     * windows with different handles get different keys.
     */
    protected final String windowKey(PlayWindow window) {
        return window.getHandle() + "PlayWindow";
    }

    public void pause() {
        // The window is held weakly; once it is gone the call does nothing and playState stays as
        // it was.
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            // playState changes at once, before the queued pause runs.
            this.playState = "PAUSE";
            RunnableRest.addTask(window::pauseAsync, windowKey(window), 5, 0);
        }
    }

    public void resume() {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.playState = "PLAYING";
            RunnableRest.addTask(window::resumeAsync, windowKey(window), 4, 0);
        }
    }

    public void seek(long time) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            // The lambda captures time; unlike pause and resume, seek leaves playState unchanged.
            RunnableRest.addTask(() -> window.seekAsync(time), windowKey(window), 3, 0);
        }
    }

    public void setPlaySpeed(float playSpeed) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            // Set directly rather than queued, so it can take effect before the window's earlier
            // queued tasks.
            window.setPlaySpeed(playSpeed);
        }
    }

    /**
     * A new context is taken at once, so events of the stopped play no longer reach the listener.
     */
    public void stop(boolean keepRender) {
        PlayWindow window = this.weakPlayWindow.get();
        if (window != null) {
            this.playState = "STOPPED";
            this.mContext = this.generateContext();
            RunnableRest.addTask(window::stopAsync, windowKey(window), RunnableRest.TYPE_STOP, 0);
            // keepRender true leaves the render as it is; false hides it right away, while the
            // stop itself is still queued.
            if (!keepRender) {
                window.hidePlayRander();
            }
        }
    }

    @Override
    public void onPlayFail(String code, String msg, int resultSource) {
        this.playState = "STOPPED";
        // On the main thread the listener is told at once; on any other thread the subclass's
        // failTask is posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyPlayFail(code, msg, resultSource);
        } else {
            handler.post(failTask(code, msg, resultSource));
        }
    }

    /**
     * The step posted to the main thread that tells the listener of a failure.
     */
    protected abstract Runnable failTask(String code, String msg, int resultSource);

    protected final void notifyPlayFail(String code, String msg, int resultSource) {
        LCOpenSDK_PlayBackListener listener = getPlayListener();
        if (listener != null) {
            listener.onPlayFail(this.winID, code, msg, resultSource);
        }
    }

    @Override
    public void onPlayLoading() {
        this.playState = "LOADING";
        // Always posted, even from the main thread, unlike onPlayFail.
        handler.post(() -> {
            LCOpenSDK_PlayBackListener listener = getPlayListener();
            if (listener != null) {
                listener.onPlayLoading(winID);
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observers are called on whatever thread the player reports on; the check saves a post
        // when the call is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg);
        } else {
            handler.post(() -> switchMainThread(arg));
        }
    }

    private void switchMainThread(Object event) {
        LCOpenSDK_PlayBackListener listener = getPlayListener();
        // With no listener every event is dropped, failures included, so playState is then left
        // unchanged.
        if (listener == null) {
            return;
        }
        if (event instanceof PlayerResultEvent) {
            PlayerResultEvent resultEvent = (PlayerResultEvent) event;
            // Source 99 is an open-platform error; of the RTSP player's (source 0) results, the
            // failed connections.
            if (isCurrent(resultEvent.getContext()) && (resultEvent.getResultSource() == 99
                    || resultEvent.getResultSource() == 0 && RTSP_FAILURE_CODES.contains(resultEvent.getCode()))) {
                // Goes through onPlayFail, so playState becomes STOPPED before the listener hears.
                // Example: code "0" with source 0 fails; code "0" with any source other than 0 or
                // 99 is ignored.
                onPlayFail(resultEvent.getCode(), "播放错误", resultEvent.getResultSource());
            }
        } else if (event instanceof PlayBeganEvent) {
            if (isCurrent(((PlayBeganEvent) event).getContext())) {
                // A begun play moves playState to PLAYING even when the last control call was a
                // pause.
                this.playState = "PLAYING";
                listener.onPlayBegin(this.winID, ((PlayBeganEvent) event).getContext());
            }
        } else if (event instanceof ResolutionChangedEvent) {
            if (isCurrent(((ResolutionChangedEvent) event).getContext())) {
                listener.onResolutionChanged(this.winID, ((ResolutionChangedEvent) event).getWidth(), ((ResolutionChangedEvent) event).getHeight());
            }
        } else if (event instanceof ConnectInfoConfigEvent) {
            ConnectInfoConfigEvent info = (ConnectInfoConfigEvent) event;
            if (isCurrent(info.getContext())) {
                listener.onConnectInfoConfig(this.winID, info.getContext(), info.getRequestId(), info.getIp(), info.getLocalPort(), info.getRemotePort());
            }
        } else if (event instanceof PlayFinishedEvent) {
            if (isCurrent(((PlayFinishedEvent) event).getContext())) {
                listener.onPlayFinished(this.winID, ((PlayFinishedEvent) event).getContext());
            }
        } else if (event instanceof PlayerTimeEvent) {
            if (isCurrent(((PlayerTimeEvent) event).getContext())) {
                listener.onPlayTime(this.winID, ((PlayerTimeEvent) event).getContext(), ((PlayerTimeEvent) event).getPlayTime());
            }
        }
    }

    private boolean isCurrent(String context) {
        // A null context never matches, so events without a session are dropped; after stop,
        // mContext is new and events of the old play fail this test.
        return context != null && context.equals(this.mContext);
    }
}
