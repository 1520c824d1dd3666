/*
 * Wraps a player listener so that most callbacks pass straight through to it, while two are first
 * handled against a play window. The window is held only through a weak reference, so the proxy
 * never keeps it alive. Each step that needs the window fetches it once and skips its own work if
 * the window has been collected. A play-began event clears the window's video parameter before the
 * wrapped listener hears of it. A player result is turned into a queued replay, or else handed to
 * the window's own listener instead of the wrapped one.
 */
package com.lorreno.opensdk.listener;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.media.IPlayerListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.runnable.ReplayEasy4ipTask;
import com.lorreno.opensdk.runnable.ReplayLorrenoTask;

import java.lang.ref.WeakReference;

public class LCOpenSDK_EventListenerProxy implements IPlayerListener {
    /**
     * Receives every callback except onPlayerResult and is called without a null check, so it must
     * be non-null before any event arrives.
     */
    public IPlayerListener delegate;
    public WeakReference<LCOpenSDK_PlayWindow> playWindowRef;
    public LCOpenSDK_EventListenerProxy(LCOpenSDK_PlayWindow playWindow, IPlayerListener playerListener) {
        delegate = playerListener;
        playWindowRef = new WeakReference<LCOpenSDK_PlayWindow>(playWindow);
    }

    public void onBadFile(int playerId) {
        delegate.onBadFile(playerId);
    }

    public void onConnectInfoConfig(int playerId, String requestId, String ip, int localPort, int remotePort) {
        delegate.onConnectInfoConfig(playerId, requestId, ip, localPort, remotePort);
    }

    public void onFileTime(int playerId, long beginTime, long endTime) {
        delegate.onFileTime(playerId, beginTime, endTime);
    }

    public void onFrameLost(int playerId) {
        delegate.onFrameLost(playerId);
    }

    public void onIVSInfo(int playerId, String ivsInfo, long type, long len, long realLen) {
        delegate.onIVSInfo(playerId, ivsInfo, type, len, realLen);
    }

    public void onNetworkDisconnected(int playerId) {
        delegate.onNetworkDisconnected(playerId);
    }

    public void onPlayBegan(int playerId) {
        // Read once so the null check and the call use the same instance. If the window is gone,
        // only the clear is skipped and the listener is still told.
        LCOpenSDK_PlayWindow playWindow = playWindowRef.get();
        if (playWindow != null) {
            playWindow.setVideoParameter(null);
        }
        delegate.onPlayBegan(playerId);
    }

    public void onPlayFinished(int playerId) {
        delegate.onPlayFinished(playerId);
    }

    /**
     * Results never reach the wrapped listener. The first replay check is tested before the
     * second, so a code matching both takes the first branch. Any other code goes to the window's
     * listener, and with no window left the result is dropped after logging.
     */
    public void onPlayerResult(int playerId, String errCode, int resultSource) {
        LCLogger.e("33221144","code:" + errCode + ", resultSource:" + resultSource);
        LCOpenSDK_PlayWindow playWindow = playWindowRef.get();
        if (null == playWindow) {
            return;
        }
        if (playWindow.isReplayWithLorreno(errCode)) {
            playWindow.stopRtspReal(false);

            // If there is no underlying play window at this point, the stream has already been
            // stopped but no replay is queued.
            final PlayWindow window = playWindow.getPlayWindow();
            if (null == window) {
                return;
            }
            window.showPlayRander();
            // Queued under the window's key, like its play and stop, so a later play or stop
            // breaks a pending replay.
            RunnableRest.addTask(new ReplayLorrenoTask(playWindow), window.getHandle() + "PlayWindow", RunnableRest.TYPE_PLAY, 0);
        } else if (playWindow.isReplayWithEasy4ip(errCode)) {
            playWindow.stopRtspReal(false);

            final PlayWindow window = playWindow.getPlayWindow();
            if (null == window) {
                return;
            }
            window.showPlayRander();
            // Queued under the same key, type and last argument as the other replay branch; only
            // the task class differs.
            RunnableRest.addTask(new ReplayEasy4ipTask(playWindow), window.getHandle() + "PlayWindow", RunnableRest.TYPE_PLAY, 0);
        } else {
            // The window's listener is called without a null check, so it must be set on the
            // window for other result codes to surface.
            playWindow.getWindowListener().onPlayerResult(
                    playerId, errCode, resultSource);
        }
    }

    public void onPlayerTime(int playerId, long time) {
        delegate.onPlayerTime(playerId, time);
    }

    public void onProgressStatus(int playerId, String status) {
        delegate.onProgressStatus(playerId, status);
    }

    public void onReceiveData(int playerId, int size) {
        delegate.onReceiveData(playerId, size);
    }

    public void onRecordStop(int playerId, int error) {
        delegate.onRecordStop(playerId, error);
    }

    public void onResolutionChanged(int playerId, int width, int height) {
        delegate.onResolutionChanged(playerId, width, height);
    }

    public void onStreamCallback(int playerId, byte[] data, int length) {
        delegate.onStreamCallback(playerId, data, length);
    }

    public void onStreamLogInfo(int playerId, String logMessage) {
        delegate.onStreamLogInfo(playerId, logMessage);
    }
}
