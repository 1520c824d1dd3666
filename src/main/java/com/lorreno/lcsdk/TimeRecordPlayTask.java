/*
 * Plays back a device's recordings between a start time and an end time. run turns the play token
 * into a Device and then takes one of two paths. Easy4ip devices get a netsdk handle and a
 * parameter built from the channel and the times in seconds. For other devices, run first tries a
 * play address over P2P unless forceMts is set, falls back to a REST URL task, derives a stream
 * key by platform and builds a DHSP or RTSP parameter. Each result is posted to the window's play
 * handler. The static helpers create and start the player or register a login observer, and
 * failures go to analysisData and mPlayListener.
 */
package com.lorreno.lcsdk;

import android.text.TextUtils;

import util.StringAppender;
import util.LogOutlines;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.open_sdk.media.rest.GetRTUrlTask;
import com.lorreno.open_sdk.media.rest.GetRtspUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.rest.RunnableRest;
import com.lorreno.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * startTime and endTime are milliseconds: run divides them by 1000 for the netsdk path and wraps
 * them in Date for the text form.
 */
class TimeRecordPlayTask extends RunnableRest {

    final LCSDK_MediaPlayWindow this$0;

    final String val$accessToken;
    final int val$cid;
    final String val$did;
    final long val$endTime;
    final boolean val$forceMts;
    final String val$pid;
    final String val$playToken;
    final String val$playTokenKey;
    final String val$psk;
    final int val$recordType;
    final String val$authPassword;
    final long val$startTime;
    final float val$speed;
    final boolean val$isMainStream;

    public TimeRecordPlayTask(LCSDK_MediaPlayWindow window, String playTokenKey, String accessToken, String playToken, String did, String psk, 
                           int cid, long startTime, long endTime, int recordType, boolean isMainStream, String pid, boolean forceMts, 
                           String authPassword, float speed)
    {
        super();
        this$0 = window;
        val$playTokenKey = playTokenKey;
        val$accessToken = accessToken;
        val$playToken = playToken;
        val$did = did;
        val$psk = psk;
        val$cid = cid;
        val$startTime = startTime;
        val$endTime = endTime;
        val$recordType = recordType;
        val$isMainStream = isMainStream;
        val$pid = pid;
        val$forceMts = forceMts;
        val$authPassword = authPassword;
        val$speed = speed;
    }

    /**
     * Static entry that creates and starts the player from an already serialized parameter.
     */
    public static void startPlayerWithJson(TimeRecordPlayTask runnable, String json) {
        runnable.createAndPlayJson(json);
    }

    /**
     * Despite its name, this only registers a login observer on the window.
     */
    public static void startRealPlay(TimeRecordPlayTask runnable) {
        runnable.registerLoginObserver();
    }

    public static void startPlayerWithParam(TimeRecordPlayTask runnable, LOPlayerParam playerParam) {
        runnable.createAndPlayParam(playerParam);
    }

    /**
     * Creates a LoginObserver around a LoginHandler for the window, stores it on the window, then
     * reads it back from the window and adds it to the LoginListener singleton; the set must come
     * first so the read returns this observer.
     */
    private void registerLoginObserver()
    {
        LCLogger.d("playOPSDStream", (new StringBuilder()).append("playReal netsdk:").append(Thread.currentThread()).toString());
        LCSDK_MediaPlayWindow.setLoginObserver(this$0, new LoginObserver(new LCSDK_MediaPlayWindow.LoginHandler(this$0)));
        LoginListener.getInstance().addObserver(LCSDK_MediaPlayWindow.getLoginObserver(this$0));
    }

    private void createAndPlayParam(LOPlayerParam playerParam)
    {
        if(this$0.mPlayerManager != null)
        {
            this$0.mPlayerManager.createPlayer(playerParam.toJsonString());
            this$0.mPlayerManager.playAsync();
        }
    }

    /**
     * Logs the calling thread, then creates and starts the player only if the window still has a
     * player manager.
     */
    private void createAndPlayJson(String json)
    {
        LCLogger.d("playOPSDTimeRecordStream", (new StringBuilder()).append("thread:").append(Thread.currentThread()).toString());
        if(this$0.mPlayerManager != null)
        {
            this$0.mPlayerManager.createPlayer(json);
            this$0.mPlayerManager.playAsync();
        }
    }

    @Override
    public void run(long runId)
    {
        String key;
        // A null or empty playTokenKey falls back to the key stored for the access token.
        if(TextUtils.isEmpty(val$playTokenKey))
        {
            key = LCOpenSDK_Strore.getInstance().getKey(val$accessToken);
        } else
        {
            key = val$playTokenKey;
        }
        Device device = LCOpenSDKDeviceInfoUtil.playTokenToObject(val$playToken, val$did, key);
        // streamKey starts as the psk; the platform checks further down may replace it, but only
        // when a play address was obtained.
        String streamKey = val$psk;
        LCLogger.d("playOPSDTimeRecordStream", (new StringBuilder()).append("PlayTokenToObject device:").append(device).toString());
        if(device != null)
        {
            // Easy4ip devices skip address lookup entirely and play through a netsdk handle.
            if(device.isEasy4ipDevice())
            {
                // A handle of 0 is treated as failure and reported with code 3.
                long netsdk = getNetsdk(val$accessToken, val$did, 0);
                if(netsdk != 0L)
                {
                    // Both posts go to the same handler, so the MediaRestDispatcher is handled
                    // before the player dispatcher posted below.
                    LCSDK_MediaPlayWindow.getPlayHandler(this$0).post(new MediaRestDispatcher(this, 0));
                    // Integer division drops the milliseconds, so 90500 ms becomes 90.
                    LOPlayerParam playerParam = new LOPlayerParam(val$cid, 1, netsdk, val$startTime / 1000L, val$endTime / 1000L, 0);
                    playerParam.setContext(String.valueOf(this$0.mUUID));
                    if(this$0.mPlayerManager != null)
                    {
                        LCSDK_MediaPlayWindow.getPlayHandler(this$0).post(new MediaPlayDispatcher(this
                            
                            , playerParam, 1));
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
                    this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append(3).toString());
                    if(this$0.mPlayListener != null)
                    {
                        this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "3", 99);
                    }
                }
            } else
            {
                // NVR data is used only for record type 1 when the device carries NVR info; then
                // both ability and platForm come from the NVR entry.
                boolean useNvr = val$recordType == 1 && device.getNvrDeviceInfo() != null;
                String ability = device.getAbility();
                if(useNvr)
                {
                    ability = device.getNvrDeviceInfo().ability;
                }
                int platForm = device.getPlatForm();
                if(useNvr)
                {
                    platForm = device.getNvrDeviceInfo().platForm;
                }
                // Uses the default time zone, so the same millisecond value can format
                // differently on different devices. The underscore pattern has no spaces or
                // slashes, so the text can go straight into the playback path.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
                // Start and end share one formatter, so both texts use the same zone and layout.
                String startTimeText = dateFormat.format(new Date(val$startTime));
                String endTimeText = dateFormat.format(new Date(val$endTime));
                // Stream info is filled only if present; whether it exists also decides which REST
                // request is used when P2P gives no address.
                if(device.getStreamInfo() != null)
                {
                    device.getStreamInfo().requestType = "playbackByTime";
                    device.getStreamInfo().startTime = startTimeText;
                    device.getStreamInfo().endTime = endTimeText;
                    // "0" requests the main stream and "1" the sub stream.
                    device.getStreamInfo().streamId = val$isMainStream ? "0":"1";
                    device.getStreamInfo().channelId = LogOutlines.finishWithInt(new StringBuilder(), val$cid, "");
                    // Checks run in order and the last match wins: HSEncrypt sets "1", PBSV1/PBSV2
                    // then set "2", and TCM sets "3", so an ability with both PBSV2 and TCM ends
                    // with type PBSV1 and encrypt "3".
                    if(ability.contains("HSEncrypt"))
                    {
                        device.getStreamInfo().encrypt = "1";
                        // setEncrypt changes the encryptType computed below and the P2P call; it
                        // only happens when stream info exists, otherwise the token's encrypt flag
                        // stands.
                        device.setEncrypt(true);
                    } else
                    {
                        device.setEncrypt(false);
                    }
                    if(ability.contains("PBSV1") || ability.contains("PBSV2"))
                    {
                        device.getStreamInfo().type = "PBSV1";
                        device.getStreamInfo().encrypt = "2";
                    }
                    if(ability.contains("TCM"))
                    {
                        device.getStreamInfo().encrypt = "3";
                    }
                }
                // Same rule as the stream info: 1 for encrypted or Easy4ip devices, else 0, with
                // TCM forcing 3.
                int encryptType = device.isEncrypt() || device.isEasy4ipDevice() ? 1 : 0;
                if(ability.contains("TCM"))
                {
                    encryptType = 3;
                }
                device.setProductId(val$pid);
                LCLogger.d("playOPSDTimeRecordStream", "PlayBackByFileRunnable forceMts:$forceMts");
                String playAddress = null;
                // With forceMts set, P2P is skipped and playAddress stays null, so the server
                // request below always runs.
                if(!val$forceMts)
                {
                    boolean isPbsv;
                    if(!ability.contains("PBSV1") && !ability.contains("PBSV2"))
                    {
                        isPbsv = false;
                    } else
                    {
                        isPbsv = true;
                    }
                    int pbsvFlag = isPbsv ? 1 : 0;
                    // The stream argument is 1 for the sub stream and 0 for the main stream, and
                    // pbsvFlag is 1 when the ability text contains PBSV1 or PBSV2.
                    playAddress = LCOpenSDKP2PUtils.getP2PPlayAddress(val$accessToken, val$did, val$cid, device.isEncrypt(), false, encryptType, !val$isMainStream?1:0, startTimeText, endTimeText, pbsvFlag, 
                                                                device, this$0.mUUID, useNvr);
                }
                LCLogger.d("playOPSDTimeRecordStream", LogOutlines.newBuilder("PlayBackByTime rtspAddress00000:", playAddress, "   ,platForm").append(device.getPlatForm()).toString());
                // 1 when the address came from P2P, 0 when it was fetched from the server
                int p2pMode;
                // No P2P address: fetch one from the server, choosing the RTSP URL task when
                // stream info exists and the path-based task otherwise.
                if(playAddress == null)
                {
                    String errorCode;
                    if(device.getStreamInfo() != null)
                    {
                        long startMillis = System.currentTimeMillis();
                        // The server parameter is derived from the stream address stored in the
                        // device's stream info.
                        GetRtspUrlTask rtspUrlTask = new GetRtspUrlTask(device, val$accessToken, val$did, RunnableRest.createServerParam(device.getStreamInfo().streamAddr), "first", -1, useNvr);
                        playAddress = rtspUrlTask.request();
                        errorCode = rtspUrlTask.getMErrorCode();
                        this$0.analysisData.setApicost(System.currentTimeMillis() - startMillis);
                        this$0.analysisData.setGenerateUrlCost(System.currentTimeMillis() - startMillis);
                    } else
                    {
                        // Suffixes are added in a fixed order, so channel 2 on an encrypted TCM
                        // device gives /playback/2/<start>-<end>/encrypt/TCM.
                        String playbackPath = (new StringBuilder()).append("/playback/").append(val$cid).append("/").append(startTimeText).append("-").append(endTimeText).toString();
                        if(device.isEncrypt())
                        {
                            playbackPath = StringAppender.concat(playbackPath, "/encrypt");
                        }
                        if(ability.contains("PBSV1") || ability.contains("PBSV2"))
                        {
                            playbackPath = StringAppender.concat(playbackPath, "/PBSV1");
                        }
                        if(ability.contains("TCM"))
                        {
                            playbackPath = StringAppender.concat(playbackPath, "/TCM");
                        }
                        long startMillis = System.currentTimeMillis();
                        GetRTUrlTask rtUrlTask = new GetRTUrlTask(device, playbackPath, val$accessToken, val$did, false, "first", -1, device.getProductId(), useNvr);
                        playAddress = rtUrlTask.request();
                        errorCode = rtUrlTask.getMErrorCode();
                        this$0.analysisData.setApicost(System.currentTimeMillis() - startMillis);
                        this$0.analysisData.setGenerateUrlCost(System.currentTimeMillis() - startMillis);
                    }
                    // Returns without any report when getBreakPoint is true for this runId, which
                    // is checked after the blocking request finishes.
                    if(com.lorreno.opensdk.media.RunnableRest.getBreakPoint(runId))
                    {
                        return;
                    }
                    // Only "0" counts as success; any other code is logged, recorded and passed to
                    // the listener unchanged.
                    if(!errorCode.equals("0"))
                    {
                        LCLogger.e("playOPSDTimeRecordStream", (new StringBuilder()).append("PlayBackByTimeRunnable get play address failed:").append(errorCode).toString());
                        this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append(errorCode).toString());
                        if(this$0.mPlayListener != null)
                        {
                            this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), errorCode, 99);
                        }
                        return;
                    }
                    p2pMode = 0;
                } else
                {
                    p2pMode = 1;
                }
                LCLogger.d("playOPSDTimeRecordStream", (new StringBuilder()).append("PlayBackByTime rtspAddress11111:").append(playAddress).append("   ,platForm").append(platForm).toString());
                if(playAddress != null)
                {
                    // Platform 2 feeds the lower-case MD5 of the psk to the Encrypter to compute
                    // the stream key; platforms 3 and 4 use encrypt mode instead, and any other
                    // platform keeps the psk.
                    if(platForm == 2)
                    {
                        // The stream key is computed natively from the lower-case MD5 of the psk
                        try
                        {
                            String md5Key = MD5Utils.getMD5(streamKey).toLowerCase(Locale.getDefault());
                            Encrypter encrypter = new Encrypter();
                            encrypter.initEncrypter(0);
                            byte keyBuffer[] = new byte[1024];
                            // One-element array so the key computation can report the real key
                            // length; it is passed in as the 1024-byte buffer capacity and read
                            // back as the number of bytes written.
                            int keyLength[] = {
                                1024
                            };
                            if(encrypter.computeSecretKey(md5Key, keyBuffer, keyLength))
                            {
                                // The encrypter is destroyed on both the success and the failure
                                // branch.
                                encrypter.destroyEncrypter();
                                byte keyBytes[] = new byte[keyLength[0]];
                                System.arraycopy(keyBuffer, 0, keyBytes, 0, keyLength[0]);
                                // Only the first keyLength[0] bytes are turned into a String,
                                // using the platform default charset.
                                streamKey = new String(keyBytes);
                            } else
                            {
                                LCLogger.e("key", "computeSecretKey failed");
                                encrypter.destroyEncrypter();
                                // Reports the failure to the listener.
                                this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append("-1").toString());
                                if(this$0.mPlayListener != null)
                                {
                                    this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                                }
                                return;
                            }
                        }
                        catch(NoSuchAlgorithmException e)
                        {
                            // If MD5 is unavailable, streamKey keeps the psk and playback
                            // continues.
                            e.printStackTrace();
                        }
                    } else
                    if(platForm == 3 || platForm == 4)
                    {
                        // Encrypt mode 1 uses the lower-case MD5 of the psk; any other mode uses
                        // the device id itself as the stream key.
                        if(device.getEncryptMode() == 1)
                        {
                            try
                            {
                                streamKey = MD5Utils.getMD5(streamKey).toLowerCase(Locale.getDefault());
                            }
                            catch(NoSuchAlgorithmException e)
                            {
                                e.printStackTrace();
                            }
                        } else
                        {
                            streamKey = val$did;
                        }
                    }
                }
                // A non-empty authPassword wins; null or "" falls back to the device login
                // password.
                String password = val$authPassword;
                if(TextUtils.isEmpty(password))
                {
                    password = device.getDevLoginPassword();
                }
                LOPlayerParam playerParam;
                // PBSV abilities select DHSP with the TLS flag and salt: the TLS flag comes from
                // the NVR entry when useNvr is set, otherwise from the device. Everything else is
                // RTSP.
                if(ability.contains("PBSV1") || ability.contains("PBSV2"))
                {
                    this$0.analysisData.setStreamProtocol("DHSP");
                    if(p2pMode != 0)
                    {
                        playerParam = new LOPlayerParam(true, playAddress, device.getDevLoginName(), password, encryptType, streamKey, 0.0D, val$did, "", 0, "", useNvr ? device.getNvrDeviceInfo().tlsEnable : device.isTlsEnable(), device.getSalt(), val$speed);
                    } else
                    {
                        playerParam = new LOPlayerParam(true, playAddress, device.getDevLoginName(), password, encryptType, streamKey, 0.0D, val$did, "", 0, "", useNvr ? device.getNvrDeviceInfo().tlsEnable : device.isTlsEnable(), device.getSalt(), val$speed);
                    }
                } else
                {
                    this$0.analysisData.setStreamProtocol("RTSP");
                    if(p2pMode != 0)
                    {
                        // A P2P address carries login name and password, whereas a server-fetched
                        // RTSP address is built without them.
                        playerParam = new LOPlayerParam(true, playAddress, device.getDevLoginName(), password, encryptType, streamKey, 0.0D, val$speed);
                    } else
                    {
                        playerParam = new LOPlayerParam(true, playAddress, encryptType, streamKey, 0.0D, val$speed);
                    }
                }
                playerParam.setContext(String.valueOf(this$0.mUUID));
                // This path posts the serialized JSON with the value 2, not the parameter object,
                // so createAndPlayJson handles it.
                String paramJson = playerParam.toJsonString();
                if(this$0.mPlayerManager != null)
                {
                    LCSDK_MediaPlayWindow.getPlayHandler(this$0).post(new MediaPlayDispatcher(this
                      
                        , paramJson, 2));
                } else
                {
                    this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append("-1").toString());
                    if(this$0.mPlayListener != null)
                    {
                        this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                    }
                }
            }
        } else
        {
            // A device that could not be built from the token is recorded as -1 and reported as
            // -1003.
            this$0.analysisData.setFailDesc((new StringBuilder()).append("code is ").append("-1").toString());
            if(this$0.mPlayListener != null)
            {
                this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                return;
            }
        }
    }
}
