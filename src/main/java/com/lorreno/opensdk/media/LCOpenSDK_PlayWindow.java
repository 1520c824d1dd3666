/*
 * Ties one view-group slot to a player: initPlayWindow builds the surface, the PlayWindow and its
 * LCMediaPlayListener and registers the three proxies as observers, so it has to run before the
 * other methods. Each play call records in currentProxy which proxy later control calls go to,
 * with null meaning the cloud proxy. A device-record play saves its parameters so the isReplayWith
 * checks and replayDeviceRecord can run it once more, and a cloud or file play clears that state.
 * uninitPlayWindow drops every observer and takes the surface out of the view group.
 */
package com.lorreno.opensdk.media;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;
import com.lorreno.opensdk.base.event.BadFileEvent;
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent;
import com.lorreno.opensdk.base.event.FileTimeEvent;
import com.lorreno.opensdk.base.event.FrameLostEvent;
import com.lorreno.opensdk.base.event.IVSInfoEvent;
import com.lorreno.opensdk.base.event.NetworkDisconnectedEvent;
import com.lorreno.opensdk.base.event.PlayBeganEvent;
import com.lorreno.opensdk.base.event.PlayFinishedEvent;
import com.lorreno.opensdk.base.event.PlayerResultEvent;
import com.lorreno.opensdk.base.event.PlayerTimeEvent;
import com.lorreno.opensdk.base.event.ProgressStatusEvent;
import com.lorreno.opensdk.base.event.ReceiveDataEvent;
import com.lorreno.opensdk.base.event.RecordStopEvent;
import com.lorreno.opensdk.base.event.ResolutionChangedEvent;
import com.lorreno.opensdk.base.event.StreamCallbackEvent;
import com.lorreno.opensdk.base.event.StreamLogInfoEvent;
import com.lorreno.opensdk.data.ClientInfo;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListenerProxy;
import com.lorreno.opensdk.media.cloud.PlayCloudProxy;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;
import com.lorreno.opensdk.media.dev.PlayDevProxy;
import com.lorreno.opensdk.media.local.PlayLocalProxy;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

/**
 * The open SDK's record play window: a render surface in the caller's view group and the player,
 * with one proxy each for cloud records, device records and local files. The stream lookups pass
 * its protocol as an ordinal, so RTSP must stay first (0) and LCHTTP second (1).
 * <p>
 * A window listener (IPlayerListener) hears the player's events by the window's index, through an
 * LCOpenSDK_EventListenerProxy: a device record that fails before it began is replayed once over
 * the other way (relay server after P2P, P2P after the relay server).
 */
public class LCOpenSDK_PlayWindow {
    public enum ProtoType {
        RTSP,
        LCHTTP
    }

    /**
     * Player codes of a failed stream connection (source 0) that a replay may mend.
     */
    private static final List<String> REPLAY_CODES = Arrays.asList("1", "504008", "408001", "408002", "11", "10", "-1");

    private ViewGroup viewGroup;
    private SurfaceView surfaceView;
    private PlayWindow playWindow;
    private LCMediaPlayListener mediaPlayListener;
    /**
     * The caller's index, passed to each proxy as its window id and to the window listener as
     * playerId.
     */
    private int index;
    private PlayCloudProxy playCloudProxy;
    private PlayDevProxy playDevProxy;
    private PlayLocalProxy playLocalProxy;
    /**
     * Null after playCloud and before any play, so pause, resume, seek, speed and stop go to
     * playCloudProxy with their sync flag; otherwise it is the PlayBackProxy of the last device or
     * file play, whose methods take no sync flag.
     */
    private PlayBackProxy currentProxy;
    private IPlayerListener windowListener;
    /**
     * Kept so a later setWindowListener can remove the previous observer; without it each call
     * would add another observer and the old listener would keep receiving events.
     */
    private Observer windowListenerObserver;
    /**
     * The device-record play a failed result may replay; cleared once a play began.
     */
    private volatile OpenVideoPlayParameter videoParameter;
    /**
     * Parameters of the last device-record play, which replayDeviceRecord reuses; unlike
     * videoParameter, cloud and file plays leave it set.
     */
    private volatile LCOpenSDK_ParamDeviceRecord deviceRecordParam;

    public void initPlayWindow(Context context, ViewGroup viewGroup, int index) {
        // ClientInfo keeps the application context to read the network type for reports.
        ClientInfo.getInstance().setContext(context);
        this.viewGroup = viewGroup;
        this.index = index;
        this.surfaceView = new SurfaceView(context);
        // The surface fills the view group; uninitPlayWindow removes it again.
        viewGroup.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.playWindow = new PlayWindow();
        this.playWindow.setSurface(surfaceView.getHolder().getSurface());
        this.mediaPlayListener = new LCMediaPlayListener();
        // The player reports every event to this single listener, which passes each one to all of
        // its observers.
        this.playWindow.setPlayerListener(mediaPlayListener);
        this.playCloudProxy = new PlayCloudProxy(playWindow, index);
        this.playDevProxy = new PlayDevProxy(playWindow, index);
        this.playLocalProxy = new PlayLocalProxy(playWindow, index);
        // Every proxy observes every event of the window; the PlayBackProxy ones keep only those
        // whose context matches their current session.
        this.mediaPlayListener.addObserver(playCloudProxy);
        this.mediaPlayListener.addObserver(playDevProxy);
        this.mediaPlayListener.addObserver(playLocalProxy);
    }

    public void setPlayBackListener(LCOpenSDK_PlayBackListener listener) {
        // The same listener goes to all three proxies, so it hears whichever kind of play runs;
        // null detaches it, as uninitPlayWindow does.
        playCloudProxy.setPlayListener(listener);
        playDevProxy.setPlayListener(listener);
        playLocalProxy.setPlayListener(listener);
    }

    /**
     * The listener hears every player event of this window by its index; failed results that
     * this window replays do not reach it.
     */
    public void setWindowListener(IPlayerListener listener) {
        if (windowListenerObserver != null) {
            mediaPlayListener.deleteObserver(windowListenerObserver);
        }
        this.windowListener = listener;
        // A new proxy is made for each call and bound to this window and the new listener; the
        // lambda below captures it.
        LCOpenSDK_EventListenerProxy proxy = new LCOpenSDK_EventListenerProxy(this, listener);
        // Each of the 16 IPlayerListener calls has one branch here, unpacking the event's fields
        // with this window's index; an event of any other type is dropped.
        this.windowListenerObserver = (observable, event) -> {
            if (event instanceof PlayerResultEvent) {
                proxy.onPlayerResult(index, ((PlayerResultEvent) event).getCode(), ((PlayerResultEvent) event).getResultSource());
            } else if (event instanceof PlayBeganEvent) {
                proxy.onPlayBegan(index);
            } else if (event instanceof ResolutionChangedEvent) {
                proxy.onResolutionChanged(index, ((ResolutionChangedEvent) event).getWidth(), ((ResolutionChangedEvent) event).getHeight());
            } else if (event instanceof ConnectInfoConfigEvent) {
                ConnectInfoConfigEvent info = (ConnectInfoConfigEvent) event;
                proxy.onConnectInfoConfig(index, info.getRequestId(), info.getIp(), info.getLocalPort(), info.getRemotePort());
            } else if (event instanceof PlayFinishedEvent) {
                proxy.onPlayFinished(index);
            } else if (event instanceof PlayerTimeEvent) {
                proxy.onPlayerTime(index, ((PlayerTimeEvent) event).getPlayTime());
            } else if (event instanceof StreamCallbackEvent) {
                proxy.onStreamCallback(index, ((StreamCallbackEvent) event).getData(), ((StreamCallbackEvent) event).getLen());
            } else if (event instanceof StreamLogInfoEvent) {
                proxy.onStreamLogInfo(index, ((StreamLogInfoEvent) event).getLogMessage());
            } else if (event instanceof ReceiveDataEvent) {
                proxy.onReceiveData(index, ((ReceiveDataEvent) event).getLen());
            } else if (event instanceof ProgressStatusEvent) {
                proxy.onProgressStatus(index, ((ProgressStatusEvent) event).getLogMessage());
            } else if (event instanceof FileTimeEvent) {
                proxy.onFileTime(index, ((FileTimeEvent) event).getBeginTime(), ((FileTimeEvent) event).getEndTime());
            } else if (event instanceof RecordStopEvent) {
                proxy.onRecordStop(index, ((RecordStopEvent) event).getError());
            } else if (event instanceof IVSInfoEvent) {
                IVSInfoEvent ivs = (IVSInfoEvent) event;
                proxy.onIVSInfo(index, ivs.getIvsInfo(), ivs.getType(), ivs.getLen(), ivs.getRealLen());
            } else if (event instanceof FrameLostEvent) {
                proxy.onFrameLost(index);
            } else if (event instanceof NetworkDisconnectedEvent) {
                proxy.onNetworkDisconnected(index);
            } else if (event instanceof BadFileEvent) {
                proxy.onBadFile(index);
            }
        };
        mediaPlayListener.addObserver(windowListenerObserver);
    }

    public IPlayerListener getWindowListener() {
        return windowListener;
    }

    public PlayWindow getPlayWindow() {
        return playWindow;
    }

    public void setVideoParameter(OpenVideoPlayParameter videoParameter) {
        // A null value makes both isReplayWith checks return false, so no replay follows.
        this.videoParameter = videoParameter;
    }

    public void playCloud(LCOpenSDK_ParamCloudRecord param) {
        // Null routes later control calls to the cloud proxy, and clearing videoParameter keeps a
        // cloud failure from being taken as a device-record replay.
        currentProxy = null;
        videoParameter = null;
        playCloudProxy.playCloud(param, "playCloud");
    }

    public void playDeviceRecord(LCOpenSDK_ParamDeviceRecord param) {
        playDeviceRecord(param, false, false);
    }

    /**
     * Shared by the public call (forceMts and replay both false) and replayDeviceRecord (replay
     * true). The routing and saved parameters are set before the proxy starts, so every result of
     * this play is judged against them.
     */
    private void playDeviceRecord(LCOpenSDK_ParamDeviceRecord param, boolean forceMts, boolean replay) {
        currentProxy = playDevProxy;
        deviceRecordParam = param;
        // A non-null fileId selects play by file name, otherwise by start and end time. The replay
        // flag set here limits the retry to one, since both isReplayWith checks refuse a parameter
        // marked as a replay.
        videoParameter = new OpenVideoPlayParameter()
                .setPlayType(param.getFileId() != null ? OpenVideoPlayParameter.RTSP_PLAYBACK_FILENAME : OpenVideoPlayParameter.RTSP_PLAYBACK_UTCTIME)
                .setToken(param.getAccessToken()).setDeviceID(param.getDeviceID()).setChannelID(param.getChannelId())
                .setFileId(param.getFileId()).setStartTime(param.getStartTime()).setEndTime(param.getEndTime())
                .setForceMts(forceMts).setReplay(replay);
        playDevProxy.playDeviceRecord(param, forceMts);
    }

    public void playFile(String filePath) {
        currentProxy = playLocalProxy;
        videoParameter = null;
        playLocalProxy.playFile(filePath);
    }

    public void pause(boolean sync) {
        if (currentProxy == null) {
            playCloudProxy.pause(sync);
        } else {
            currentProxy.pause();
        }
    }

    public void resume(boolean sync) {
        if (currentProxy == null) {
            playCloudProxy.resume(sync);
        } else {
            currentProxy.resume();
        }
    }

    public void seek(long time, boolean sync) {
        if (currentProxy == null) {
            playCloudProxy.seek(time, sync);
        } else {
            currentProxy.seek(time);
        }
    }

    public void setPlaySpeed(float playSpeed) {
        if (currentProxy == null) {
            playCloudProxy.setPlaySpeed(playSpeed);
        } else {
            currentProxy.setPlaySpeed(playSpeed);
        }
    }

    /**
     * Stops the play of this window, whichever proxy runs it.
     */
    public void stopRtspReal(boolean keepRender) {
        if (currentProxy == null) {
            playCloudProxy.stopCloud(keepRender);
        } else {
            currentProxy.stop(keepRender);
        }
    }

    /**
     * A device record played over P2P that failed before it began: replay it over the relay server.
     */
    public boolean isReplayWithLorreno(String code) {
        // Read once into a local, so a play that swaps the volatile field at the same time cannot
        // change it between the null check and isReplay.
        OpenVideoPlayParameter parameter = videoParameter;
        // Example: a first P2P device play that fails with "408001" gives true, while its replay,
        // marked as a replay, gives false. Code "0" never qualifies, although PlayBackProxy counts
        // it as a failure.
        return parameter != null && !parameter.isReplay() && playDevProxy.isPlayOverP2P() && REPLAY_CODES.contains(code);
    }

    /**
     * A device record played over the relay server that failed before it began: replay it over P2P.
     */
    public boolean isReplayWithEasy4ip(String code) {
        OpenVideoPlayParameter parameter = videoParameter;
        // Differs from isReplayWithLorreno only in the P2P test, so for one code at most one of
        // the two checks is true.
        return parameter != null && !parameter.isReplay() && !playDevProxy.isPlayOverP2P() && REPLAY_CODES.contains(code);
    }

    /**
     * Plays the saved device record again, once: over the relay server when forceMts, else over P2P.
     */
    public void replayDeviceRecord(boolean forceMts) {
        LCOpenSDK_ParamDeviceRecord param = deviceRecordParam;
        // With no device-record play made yet, nothing happens.
        if (param != null) {
            // replay true marks the new parameter, so neither check allows a second replay.
            playDeviceRecord(param, forceMts, true);
        }
    }

    public void uninitPlayWindow() {
        // The playback listener and then every observer, the window listener's included, are
        // detached before the player is torn down, so the player's later events find no one to
        // notify.
        setPlayBackListener(null);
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
