/*
 * Routes playback events from a player that reports by context string to an IPlayerListener that
 * reports by window index. Each callback gets the play window through a weak reference and
 * compares the incoming context with the window's main and secondary contexts. It then forwards
 * the event with mIndex or mBroIndex, or drops it if neither context matches. Listener calls
 * happen while holding the adapter's own lock, which setEventListener and PlayerResultRunnable
 * also take, so swapping the listener cannot overlap a delivery in progress. Player results are
 * posted to the main thread instead of being delivered on the calling thread.
 */
package com.open.opensdk.listener;

import android.text.TextUtils;

import com.open.common.log.Logger;
import com.open.common.login.LoginManager;
import com.open.common.play.IPlayListener;
import com.open.opensdk.OpenSDK_PlayWindow;
import com.open.opensdk.media.IPlayerListener;
import com.open.opensdk.media.MainThreadScheduler;

import java.lang.ref.WeakReference;

/**
 * The instance monitor is the one lock shared by setEventListener, every forwarding callback and
 * PlayerResultRunnable. Because Java monitors are reentrant, a listener may call setEventListener
 * on this adapter from inside a callback without deadlocking.
 */
public class PlayerListenerAdapter implements IPlayListener {

    /**
     * Index reported to the listener for events whose context equals the window's
     * getCustomContext(); set through setIndex.
     */
    private int mIndex;
    /**
     * Index reported for events whose context equals the window's getCustomBroContext(); set
     * through setBaseIndex, not setIndex.
     */
    private int mBroIndex;
    /**
     * Only used by onConnectInfoConfig and onIPFrameTimeOver, and holds its initial value until
     * setRequestId is called.
     */
    private String mRequestId = "";
    /**
     * Written under the adapter lock by setEventListener; callbacks may read it without the lock
     * for a quick exit, but they only invoke it after re-reading it under the lock.
     */
    private IPlayerListener mEventListener;

    /**
     * Held weakly so the adapter does not keep the window alive; once the window is collected,
     * get() returns null and every callback returns without forwarding.
     */
    private WeakReference<OpenSDK_PlayWindow> weakPlayWindow;

    /**
     * Reads the field with no locking of its own; PlayerResultRunnable calls it only while already
     * holding the adapter lock.
     */
    public static IPlayerListener peekEventListener(PlayerListenerAdapter adapter) {
        return adapter.mEventListener;
    }

    public PlayerListenerAdapter(OpenSDK_PlayWindow playWindow) {
        weakPlayWindow = new WeakReference<>(playWindow);
    }

    public IPlayerListener getEventListener() {
        return mEventListener;
    }

    /**
     * Returns the main-context index, the same value setIndex stores.
     */
    public int getIndext() {
        return mIndex;
    }

    public void setBaseIndex(int index) {
        this.mBroIndex = index;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Affects only later calls to onConnectInfoConfig and onIPFrameTimeOver, since both read the
     * field at call time.
     */
    public void setRequestId(String id) {
        mRequestId = id;
    }

    /**
     * Synchronized on the adapter; callbacks re-read the field under the same lock before using it.
     */
    public synchronized void setEventListener(IPlayerListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Like most forwarding callbacks below: an unlocked null check gives a cheap exit, then the
     * context picks the index, and the listener is re-read under the lock because
     * setEventListener(null) may run between the two checks.
     */
    @Override
    public void onPlaybackFileChanged(String context, String file) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();

        if (mEventListener == null || playWindow == null) {
            return;
        }

        // The main context is tested first, so if both window contexts equal the same string, the
        // event is reported with mIndex and never with mBroIndex. With mIndex 0 and mBroIndex 1,
        // an event carrying the secondary context reaches the listener as index 1.
        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                // This second read is the one that counts; the earlier check only saves taking the
                // lock when no listener was set.
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onPlaybackFileChanged listener==null");
                    return;
                }
                mEventListener.onPlaybackFileChanged(mIndex, file);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onPlaybackFileChanged listener==null");
                    return;
                }
                mEventListener.onPlaybackFileChanged(mBroIndex, file);
            }
        }
    }

    /**
     * Same routing as onPlaybackFileChanged; an unmatched context is dropped silently with no log.
     */
    @Override
    public void onBadFile(String context) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onBadFile listener==null");
                    return;
                }
                mEventListener.onBadFile(mIndex);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onBadFile listener==null");
                    return;
                }
                mEventListener.onBadFile(mBroIndex);
            }
        }
    }

    /**
     * Same routing; only the window context and the event name are passed on, as an index.
     */
    @Override
    public void onFrameLost(String context) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onFrameLost listener==null");
                    return;
                }
                mEventListener.onFrameLost(mIndex);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onFrameLost listener==null");
                    return;
                }
                mEventListener.onFrameLost(mBroIndex);
            }
        }
    }

    /**
     * recorderType is passed through unchanged under whichever index the context selects.
     */
    @Override
    public void onRecordStop(String context, int recorderType) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onRecordStop listener==null");
                    return;
                }
                mEventListener.onRecordStop(mIndex, recorderType);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onRecordStop listener==null");
                    return;
                }
                mEventListener.onRecordStop(mBroIndex, recorderType);
            }
        }
    }

    /**
     * Unlike the other callbacks, this one delivers asynchronously: the index is chosen now on the
     * calling thread and captured in a runnable, and the listener is looked up later on the main
     * thread.
     */
    @Override
    public void onPlayerResult(String context, String code, int resultSource) {
        PlayerResultRunnable runnable = null;
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener != null && playWindow != null) {

            // The index value is copied into the runnable here, so a later setIndex or
            // setBaseIndex does not change the index of a result already queued.
            if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                runnable = new PlayerResultRunnable(mIndex, code, resultSource);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
                runnable = new PlayerResultRunnable(mBroIndex, code, resultSource);
            } else {
                // Nothing is posted for a context that matches neither window context.
                return;
            }
            // Only reached when a runnable was created, so the scheduler is never handed null from
            // this path.
            MainThreadScheduler.runOnMainThread(runnable);
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its adapter and locks on it
     * when it runs.
     */
    public class PlayerResultRunnable implements Runnable {
        public int index;
        public String code;
        public int resultSource;

        public PlayerResultRunnable(int index, String code, int resultSource) {
            this.index = index;
            this.code = code;
            this.resultSource = resultSource;
        }

        @Override
        public void run() {
            // This locks on the adapter, the same lock the other callbacks use.
            synchronized (PlayerListenerAdapter.this) {
                // The listener is read when the runnable runs, not when it was queued. If it was
                // cleared in between, the result is logged and dropped; if it was replaced, the
                // new listener receives it.
                if (peekEventListener(PlayerListenerAdapter.this) == null) {
                    Logger.e("PlayerListenerAdapter", "onPlayerResult listener==null");
                    return;
                }
                peekEventListener(PlayerListenerAdapter.this).onPlayerResult(index, code, resultSource);
            }
        }
    }

    /**
     * Only the main context is served. Every failure path returns an empty string: the window has
     * been collected, the context does not match, or no listener is set. The method has no
     * unlocked early listener check; the only null test is inside the lock.
     */
    @Override
    public String onRequest(String context, String request, int requestId) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow == null) {
            return "";
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onRequest listener==null");
                    return "";
                }
                // The listener's reply is returned to the player as-is, while the adapter lock is
                // still held.
                return mEventListener.onRequest(mIndex, request, requestId);
            }
        } else {
            return "";
        }
    }

    /**
     * Same routing; length is forwarded without inspection.
     */
    @Override
    public void onReceiveData(String context, int length) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onReceiveData listener==null");
                    return;
                }
                mEventListener.onReceiveData(mIndex, length);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onReceiveData listener==null");
                    return;
                }
                mEventListener.onReceiveData(mBroIndex, length);
            }
        }
    }

    /**
     * Also receives the JSON message built by onIPFrameTimeOver, but only through the listener
     * call there, not through this method.
     */
    @Override
    public void onProgressStatus(String context, String log) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onProgressStatus listener==null");
                    return;
                }
                mEventListener.onProgressStatus(mIndex, log);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onProgressStatus listener==null");
                    return;
                }
                mEventListener.onProgressStatus(mBroIndex, log);
            }
        }
    }

    /**
     * Same routing, with the index as the only argument passed on.
     */
    @Override
    public void onPlayBegan(String context) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onPlayBegan listener==null");
                    return;
                }
                mEventListener.onPlayBegan(mIndex);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onPlayBegan listener==null");
                    return;
                }
                mEventListener.onPlayBegan(mBroIndex);
            }
        }
    }

    /**
     * Same routing as the other single-argument events.
     */
    @Override
    public void onNetworkDisconnected(String context) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onNetworkDisconnected listener==null");
                    return;
                }
                mEventListener.onNetworkDisconnected(mIndex);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onNetworkDisconnected listener==null");
                    return;
                }
                mEventListener.onNetworkDisconnected(mBroIndex);
            }
        }
    }

    /**
     * Begin and end times are forwarded unchanged under the index the context selects.
     */
    @Override
    public void onFileTime(String context, long fileTimeBegin, long fileTimeEnd) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onFileTime listener==null");
                    return;
                }
                mEventListener.onFileTime(mIndex, fileTimeBegin, fileTimeEnd);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onFileTime listener==null");
                    return;
                }
                mEventListener.onFileTime(mBroIndex, fileTimeBegin, fileTimeEnd);
            }
        }
    }

    /**
     * Main context only: a URL reported for the secondary context is ignored. There is no unlocked
     * listener check here, so the lock is taken whenever the context matches.
     */
    @Override
    public void onStreamUrl(String context, String url, int encrypt) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onStreamUrl listener==null");
                    return;
                }
                mEventListener.onStreamUrl(mIndex, url, encrypt);
            }
        }
    }

    /**
     * Likely one of the most frequent callbacks, and it writes a debug log line for every call
     * before any context test. Its null-listener messages are logged at debug level rather than
     * error.
     */
    @Override
    public void onPlayerTime(String context, long time) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        // toString and hashCode identify the adapter instance in the log, which helps when several
        // adapters serve different windows.
        Logger.d("PlayerListenerAdapter", "this obj = " + (this.toString()) + " , obj = " + hashCode() + ",obj = " + getClass());
        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.d("PlayerListenerAdapter", "onPlayerTime mEventListener == null.");
                    return;
                }
                mEventListener.onPlayerTime(mIndex, time);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.d("PlayerListenerAdapter", "onPlayerTime mEventListener == null.");
                    return;
                }
                mEventListener.onPlayerTime(mBroIndex, time);
            }
        }
    }

    /**
     * Unlike most callbacks, the matched context string itself is also passed to the listener
     * alongside the index.
     */
    @Override
    public void onPlayerTimeAndStamp(String context, long time, long timestamp) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.d("PlayerListenerAdapter", "onPlayerTimeAndStamp mEventListener == null.");
                    return;
                }
                mEventListener.onPlayerTimeAndStamp(mIndex, context, time, timestamp);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.d("PlayerListenerAdapter", "onPlayerTimeAndStamp mEventListener == null.");
                    return;
                }
                mEventListener.onPlayerTimeAndStamp(mBroIndex, context, time, timestamp);
            }
        }

    }

    /**
     * Mirrors onPlayerTimeAndStamp for audio timing, but logs a missing listener at error level.
     */
    @Override
    public void onAudioTimeAndStamp(String context, long time, long timestamp) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onAudioTimeAndStamp listener==null");
                    return;
                }
                mEventListener.onAudioTimeAndStamp(mIndex, context, time, timestamp);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onAudioTimeAndStamp listener==null");
                    return;
                }
                mEventListener.onAudioTimeAndStamp(mBroIndex, context, time, timestamp);
            }
        }


    }

    /**
     * Same routing; the log text is forwarded unchanged.
     */
    @Override
    public void onStreamLogInfo(String context, String log) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null) {
            return;
        }

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onStreamLogInfo listener==null");
                    return;
                }
                mEventListener.onStreamLogInfo(mIndex, log);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onStreamLogInfo listener==null");
                    return;
                }
                mEventListener.onStreamLogInfo(mBroIndex, log);
            }
        }
    }

    /**
     * Does not use the listener at all, so it runs even when none is set. For the main context it
     * stores the connection details together with the current mRequestId in the shared
     * LoginManager session; the secondary context is ignored.
     */
    @Override
    public void onConnectInfoConfig(String context, String address, int port, int protocol, String localAddress) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (playWindow == null)
            return;

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            LoginManager.getInstance().setSessionInfo(port, address, protocol, mRequestId, localAddress);
        }
    }

    /**
     * The byte array is passed by reference to the listener together with the context string and
     * the frame dimensions.
     */
    @Override
    public void onIVSInfo(String context, byte[] data, long width, long height, long frameRate) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null)
            return;

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onIVSInfo listener==null");
                    return;
                }
                mEventListener.onIVSInfo(mIndex, context, data, width, height, frameRate);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {

                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onIVSInfo listener==null");
                    return;
                }
                mEventListener.onIVSInfo(mBroIndex, context, data, width, height, frameRate);
            }
        }
    }

    /**
     * Same routing; width and height are forwarded unchanged.
     */
    @Override
    public void onResolutionChanged(String context, int width, int height) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null)
            return;

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onResolutionChanged listener==null");
                    return;
                }
                mEventListener.onResolutionChanged(mIndex, width, height);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onResolutionChanged listener==null");
                    return;
                }
                mEventListener.onResolutionChanged(mBroIndex, width, height);
            }
        }
    }


    /**
     * Main context only. This event is not forwarded under its own name; it is reported to the
     * listener as a progress-status message.
     */
    @Override
    public void onIPFrameTimeOver(String context, long timeInerval) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null)
            return;

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            // With mRequestId "abc" and timeInerval 5000, the log is
            // {"requestid":"abc","timeInerval":5000}.
            String message = "{\"type\":\"OpenSDKIPFrameTimeOver\",\"log\":{\"requestid\":\"" + mRequestId + "\",\"timeInerval\":" + timeInerval + "}}";
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onIPFrameTimeOver listener==null");
                    return;
                }
                // The JSON is built before the lock is taken, so only the listener call happens
                // under the lock.
                mEventListener.onProgressStatus(mIndex, message);
            }
        }
    }

    /**
     * Same routing; data and length are handed over together, and no check is made that length
     * fits within data.
     */
    @Override
    public void onStreamCallback(String context, byte[] data, int length) {
        OpenSDK_PlayWindow playWindow = weakPlayWindow.get();
        if (mEventListener == null || playWindow == null)
            return;

        if (TextUtils.equals(playWindow.getCustomContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onStreamCallback listener==null");
                    return;
                }
                mEventListener.onStreamCallback(mIndex, data, length);
            }
        } else if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
            synchronized (this) {
                if (mEventListener == null) {
                    Logger.e("PlayerListenerAdapter", "onStreamCallback listener==null");
                    return;
                }
                mEventListener.onStreamCallback(mBroIndex, data, length);
            }
        }
    }

}
