/*
 * Plays a device's cloud recording. run turns the play token into a Device and picks a password
 * and an encryption type. It then builds a player parameter from one of two sources. The first is
 * a CloudPlayerEx that already holds a stream address, ak, file token and uid. Otherwise run asks
 * the server for a URL through GetCloudUrlTask. The parameter is posted to the window's play
 * handler inside a MediaPlayDispatcher, and the static start helpers create the player from a
 * parameter's JSON and start it asynchronously. Every failure is written to the window's
 * analysisData and reported to mPlayListener under the window's mUUID.
 */
package com.lorreno.lcsdk;

import android.text.TextUtils;

import util.StringAppender;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.lcsdk.source.CloudPlayerEx;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.rest.GetCloudUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.rest.RunnableRest;

/**
 * All inputs are final fields set once in the constructor and read later by run; this$0 is the
 * owning window, whose player manager, listener, analysis data and UUID the task uses.
 */
class CloudRecordPlayTask extends RunnableRest {

    final LCSDK_MediaPlayWindow this$0;

    final String val$accessToken;
    final float val$speed;
     final CloudPlayerEx val$cloudPlayerEx;
    final String val$did;
    final int val$hlsType;
    final int val$offsetTime;
     final int val$playframeRate;
    final int val$timeout;
    final String val$playToken;
    final String val$playTokenKey;
    final String val$pid;
    final String val$psk;
     final String val$recordRegionId;
     final int val$cid;
    final int val$recordType;

    public CloudRecordPlayTask(LCSDK_MediaPlayWindow window, String playTokenKey, String accessToken, String playToken, String did, String psk,
                           CloudPlayerEx cloudPlayerEx, int offsetTime, int timeout, int hlsType, float speed, int playframeRate,
                           String recordRegionId, int cid, int recordType, String pid)
    {
        this.this$0 = window;
        this.val$playTokenKey = playTokenKey;
        this.val$accessToken = accessToken;
        this.val$playToken = playToken;
        this.val$did = did;
        this.val$psk = psk;
        this.val$cloudPlayerEx = cloudPlayerEx;
        this.val$offsetTime = offsetTime;
        this.val$timeout = timeout;
        this.val$hlsType = hlsType;
        this.val$speed = speed;
        this.val$playframeRate = playframeRate;
        this.val$recordRegionId = recordRegionId;
        this.val$cid = cid;
        this.val$recordType = recordType;
        this.val$pid = pid;
    }


    /**
     * Static entry that creates and starts the player from a LOPlayerParam held by the given task.
     */
    public static void startPlayerWithParam(CloudRecordPlayTask runnable, LOPlayerParam playerParam) {
        runnable.createAndPlayParam(playerParam);
    }

    public static void startCloudPlayerWithJson(CloudRecordPlayTask runnable, PlayerParam playerParam) {
        runnable.createAndPlayCloudJson(playerParam);

    }


    /**
     * Does nothing when the window has no player manager; otherwise the player is created from the
     * parameter's JSON before playAsync is called.
     */
    private void createAndPlayCloudJson(PlayerParam playerParam)
    {
        if(this$0.mPlayerManager != null)
        {
            String json = playerParam.toJsonString();
            this$0.mPlayerManager.createPlayer(json);
            this$0.mPlayerManager.playAsync();
        }
    }

    private void createAndPlayParam(LOPlayerParam playerParam)
    {
        if(this$0.mPlayerManager != null)
        {
            this$0.mPlayerManager.createPlayer(playerParam.toJsonString());
            this$0.mPlayerManager.playAsync();
        }
    }

    @Override
    public void run(long runId)
    {
        String key;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the key stored
        // for the access token.
        if(TextUtils.isEmpty(val$playTokenKey))
        {
            key = LCOpenSDK_Strore.getInstance().getKey(val$accessToken);
        } else
        {
            key = val$playTokenKey;
        }
        // A null device means the token could not be turned into a device, which ends in the -1003
        // report at the bottom of run.
        Device device = LCOpenSDKDeviceInfoUtil.playTokenToObject(val$playToken, val$did, key);
        LCLogger.d("playOPSDStream", (new StringBuilder()).append("PlayTokenToObject device:").append(device).toString());
        if(device != null)
        {
            // 1 for encrypted or Easy4ip devices, otherwise 0; a TCM ability then overrides either
            // value to 3, so an unencrypted device whose ability text contains TCM gets 3
            // (contains is a substring match).
            int encryptType = device.isEncrypt() || device.isEasy4ipDevice() ? 1 : 0;
            if(device.getAbility().contains("TCM"))
            {
                encryptType = 3;
            }
            String password;
            // psk must not be null here because isEmpty is called on it directly; a non-empty psk
            // takes precedence over the device login password.
            if(!val$psk.isEmpty())
            {
                password = val$psk;
            } else
            {
                password = device.getDevLoginPassword();
            }
            // The ready cloud source is used only when stream address, ak, file token and uid are
            // all non-empty; if any one is missing, run requests a URL from the server instead.
            if(val$cloudPlayerEx != null && !TextUtils.isEmpty(val$cloudPlayerEx.getStreamAddr()) && !TextUtils.isEmpty(val$cloudPlayerEx.getAk()) && !TextUtils.isEmpty(val$cloudPlayerEx.getFileToken()) && !TextUtils.isEmpty(val$cloudPlayerEx.getUid()))
            {
                LCLogger.d("playOPSDStream", "cloudPlayerEx----------");
                // The raw psk, which may be empty, goes in as given while password carries the
                // chosen value; uid and ak are joined by a single backslash, so uid u1 and ak a1
                // give u1\a1.
                PlayerParam playerParam = new PlayerParam(null, val$cloudPlayerEx.getStreamAddr(),
                        val$psk, encryptType, val$offsetTime, val$timeout, val$hlsType, "",
                        null, val$speed, device.getDevLoginName(), password, val$did,val$playframeRate,
                        val$cloudPlayerEx.getM3uPath(), val$cloudPlayerEx.getUid() + "\\" + val$cloudPlayerEx.getAk(),
                        val$cloudPlayerEx.getFileToken(), val$cloudPlayerEx.getExpireTime(), val$recordRegionId,val$cloudPlayerEx.getM3uLocalPath());
                // Tags the parameter with the window's UUID, the same value passed to
                // onPlayerResult.
                playerParam.setContext(String.valueOf(this$0.mUUID));
                if(this$0.mPlayerManager != null)
                {
                    // The player is not built here; the PlayerParam goes to the play handler with
                    // the value 3, whereas the server-URL branch below posts a LOPlayerParam with
                    // 4.
                    LCSDK_MediaPlayWindow.getPlayHandler(this$0).post(new MediaPlayDispatcher(this
                       
                        , playerParam, 3));
                } else
                {
                    // Without a player manager there is nothing to play on, so the failure is
                    // recorded as -1 and reported to the listener as -1003.
                    this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append("-1").toString());
                    if(this$0.mPlayListener != null)
                    {
                        this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                    }
                }
            } else
            {
                // The elapsed time of the blocking URL request is stored as both apicost and
                // generateUrlCost; the clock is read separately for each, so the second can be
                // slightly larger.
                long startMillis = System.currentTimeMillis();
                GetCloudUrlTask cloudUrlTask = new GetCloudUrlTask(val$accessToken, val$did, val$cid, val$recordRegionId, val$recordType, val$pid);
                String cloudUrl = cloudUrlTask.request();
                // Keeps the request's error code in the inherited mErrorCode, which is reported
                // when no URL comes back.
                mErrorCode = cloudUrlTask.getMErrorCode();
                this$0.analysisData.setApicost(System.currentTimeMillis() - startMillis);
                this$0.analysisData.setGenerateUrlCost(System.currentTimeMillis() - startMillis);
                if(cloudUrl != null)
                {
                    String domain;
                    // An https URL selects the encrypted cloud-record domain and anything else the
                    // plain one; the domain only prefixes the slice URL and does not change
                    // cloudUrl.
                    if(cloudUrl.startsWith("https"))
                    {
                        domain = getCloudRecordEncryptDomain(val$accessToken);
                    } else
                    {
                        domain = getCloudRecordDomain(val$accessToken);
                    }
                    // For did D, cid 0 and pid P this gives
                    // domain/openapi/generateDavUrlByPath?deviceId=D&channelId=0&token=<accessToken>&productId=P.
                    String slicePrefix = StringAppender.newBuilder(domain, "/openapi/generateDavUrlByPath?deviceId=").append(val$did).append("&channelId=").append(val$cid).append("&token=").append(val$accessToken).append("&productId=").append(val$pid).toString();
                    LCLogger.e("playOPSDCloudRecordStream", " slicePrefix :: $slicePrefix");
                    LOPlayerParam playerParam = new LOPlayerParam(cloudUrl, slicePrefix, password, encryptType, val$offsetTime, val$timeout, val$hlsType, device.getDevLoginName(), password, val$did, val$pid, val$speed,val$playframeRate);
                    playerParam.setContext(String.valueOf(this$0.mUUID));
                    if(this$0.mPlayerManager != null)
                    {
                        LCSDK_MediaPlayWindow.getPlayHandler(this$0).post(new MediaPlayDispatcher(this
                            
                            , playerParam, 4));
                    } else
                    {
                        this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append("-1").toString());
                        if(this$0.mPlayListener != null)
                        {
                            this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                        }
                    }
                } else
                {
                    // A null URL is reported with the request's own error code, not -1003.
                    this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append(mErrorCode).toString());
                    if(this$0.mPlayListener != null)
                    {
                        this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), mErrorCode, 99);
                    }
                    return;
                }
            }
        } else
        {
            // Same -1 / -1003 report as a missing player manager, here because the token gave no
            // device.
            this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append("-1").toString());
            if(this$0.mPlayListener != null)
            {
                this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                return;
            }
        }
    }
}
