/*
 * Resolves the address of one device recording by file id on a worker, then hands the player start
 * to the window's play handler. run decodes the play token into a Device, takes ability and
 * platform from the NVR info when asked, fills the stream request, and tries P2P unless MTS is
 * forced. If that yields no address, it asks the server and stops on any error code other than
 * "0". The psk is then turned into a stream key by platform, a LOPlayerParam is built for RTSP or
 * DHSP, and its JSON is posted so the window's PlayManager creates and starts the player.
 */
package com.lorreno.lcsdk;

import android.text.TextUtils;

import util.StringAppender;
import util.LogOutlines;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;
import com.lorreno.lcsdk.listener.MediaPlayAdaptListener;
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
import java.util.Locale;

/**
 * Each instance carries one request's inputs in final fields set by the constructor, plus the
 * owning window, whose listener, UUID, analysis data and player manager run reads and writes.
 */
class FileRecordPlayTask extends RunnableRest
{

    final String val$did;
    final String val$playToken;
    final String val$playTokenKey;
    final String val$psk;
    final LCSDK_MediaPlayWindow this$0;
    final String val$accessToken;
    final String val$pid;
    final String val$fileId;
    final int val$cid;
    final boolean val$forceMts;
    final String val$authPassword;
    final int val$offsetTime;
    final float val$speed;
    final int val$recordType;

    @Override
    public void run(long timestamp)
    {
        String key;
        // An empty playTokenKey means the key is looked up in the store by access token instead.
        if (TextUtils.isEmpty(val$playTokenKey))
        {
            key = LCOpenSDK_Strore.getInstance().getKey(val$accessToken);
        } else
        {
            key = val$playTokenKey;
        }
        LCLogger.d("playOPSDFileRecordStream", "----------------key resolved");
        Device device = LCOpenSDKDeviceInfoUtil.playTokenToObject(val$playToken, val$did, key);
        String pwd = val$psk;
        LCLogger.d("playOPSDFileRecordStream", "PlayTokenToObject device:" + device);
        // Without a decoded device nothing else can be built, so the listener gets "-1003" with
        // type 99 and run stops.
        if (device == null)
        {
            MediaPlayAdaptListener playListener = this$0.mPlayListener;
            if (playListener != null)
            {
                playListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
            }
            return;
        }
        boolean isNvrDevice = false;
        // NVR details are used only when recordType is 1 and the device actually carries them;
        // otherwise the device's own ability and platform apply.
        if (val$recordType == 1 && device.getNvrDeviceInfo() != null)
        {
            isNvrDevice = true;
        }
        String ability = device.getAbility();
        if (isNvrDevice)
        {
            ability = device.getNvrDeviceInfo().ability;
        }
        int platformType = device.getPlatForm();
        if (isNvrDevice)
        {
            platformType = device.getNvrDeviceInfo().platForm;
        }
        // The encrypt value is overwritten in order HSEncrypt, PBSV, TCM, so the last match wins.
        // For example, an ability holding HSEncrypt and PBSV2 ends with encrypt "2" and type
        // "PBSV1", and adding TCM makes it "3".
        if (device.getStreamInfo() != null)
        {
            device.getStreamInfo().requestType = "playbackByRecordId";
            device.getStreamInfo().recordId = val$fileId;
            device.getStreamInfo().channelId = LogOutlines.finishWithInt(new StringBuilder(), val$cid, "");
            if (ability.contains("HSEncrypt"))
            {
                device.getStreamInfo().encrypt = "1";
                device.setEncrypt(true);
            } else
            {
                device.setEncrypt(false);
            }
            if (ability.contains("PBSV1") || ability.contains("PBSV2"))
            {
                device.getStreamInfo().type = "PBSV1";
                device.getStreamInfo().encrypt = "2";
            }
            if (ability.contains("TCM"))
            {
                device.getStreamInfo().encrypt = "3";
            }
        }
        // encryptType is 1 when either device flag checked here is set, else 0, and TCM overrides
        // both cases to 3. For example, an encrypted device with TCM gets 3.
        int encryptType = device.isEncrypt() || device.isEasy4ipDevice() ? 1 : 0;
        if (ability.contains("TCM"))
        {
            encryptType = 3;
        }
        device.setProductId(val$pid);
        LCLogger.d("playOPSDFileRecordStream", "PlayBackByFileRunnable forceMts:" + val$forceMts);
        String p2pAddress;
        // With forceMts the P2P lookup is skipped, so the address always comes from the server
        // request below. togetherAudio is 1 only for PBSV1 or PBSV2 abilities.
        if (!val$forceMts)
        {
            int togetherAudio = ability.contains("PBSV1") || ability.contains("PBSV2") ? 1 : 0;
            p2pAddress = LCOpenSDKP2PUtils.getP2PPlayAddress(val$accessToken, val$did, encryptType, val$fileId, togetherAudio, device, this$0.mUUID, isNvrDevice);
        } else
        {
            p2pAddress = null;
        }
        LCLogger.d("playOPSDFileRecordStream",
                LogOutlines.newBuilder("PlayBackByFileRunnable rtspAddress:", p2pAddress, "  ,platForm")
                .append(device.getPlatForm()).toString());
        // 1 when the address came from the P2P lookup, 0 when it was fetched from the server
        int fromP2p;
        // A null address, from a skipped or empty P2P lookup, leads to a server fetch. With stream
        // info, GetRtspUrlTask uses its streamAddr; without it, a REST path is built from the file
        // id and the ability flags.
        if (p2pAddress == null)
        {
            String apiErrorCode;
            if (device.getStreamInfo() != null)
            {
                long apiCallTimeCost = System.currentTimeMillis();
                GetRtspUrlTask getRtspUrl = new GetRtspUrlTask(device, val$accessToken, val$did, createServerParam(device.getStreamInfo().streamAddr), "first", -1, isNvrDevice);
                p2pAddress = getRtspUrl.request();
                apiErrorCode = getRtspUrl.getMErrorCode();
                // Both costs receive the same elapsed time, measured around the single request.
                this$0.analysisData.setApicost(System.currentTimeMillis() - apiCallTimeCost);
                this$0.analysisData.setGenerateUrlCost(System.currentTimeMillis() - apiCallTimeCost);
            } else
            {
                // Suffixes are added in a fixed order: encrypt, PBSV1, then TCM into url2. For
                // file id abc on an encrypted device with PBSV2 and TCM this gives
                // /playback/abc/encrypt/PBSV1/TCM.
                String url = "/playback/" + val$fileId;
                if (device.isEncrypt())
                {
                    url = StringAppender.append(url, "/encrypt");
                }
                if (ability.contains("PBSV1") || ability.contains("PBSV2"))
                {
                    url = StringAppender.append(url, "/PBSV1");
                }
                String url2 = url;
                if (ability.contains("TCM"))
                {
                    url2 = StringAppender.append(url, "/TCM");
                }
                long apiCallTimeCost = System.currentTimeMillis();
                GetRTUrlTask getRtUrlTask = new GetRTUrlTask(device, url2, val$accessToken, val$did, false, "first", -1, device.getProductId(), true);
                p2pAddress = getRtUrlTask.request();
                apiErrorCode = getRtUrlTask.getMErrorCode();
                this$0.analysisData.setApicost(System.currentTimeMillis() - apiCallTimeCost);
                this$0.analysisData.setGenerateUrlCost(System.currentTimeMillis() - apiCallTimeCost);
            }
            // Only the error code "0" counts as success; any other code becomes the fail
            // description and is passed to the listener as the result code.
            if (!apiErrorCode.equals("0"))
            {
                LCLogger.e("playOPSDFileRecordStream", "PlayBackByTimeRunnable get play address failed");
                this$0.analysisData.setFailDesc("code is ".concat(apiErrorCode));
                if (this$0.mPlayListener != null)
                {
                    this$0.mPlayListener.onPlayerResult(String.valueOf(this$0.mUUID), apiErrorCode, 99);
                }
                return;
            }
            fromP2p = 0;
        } else
        {
            fromP2p = 1;
        }
        String devPwd;
        // An explicit authPassword wins; otherwise the login password from the decoded token is
        // used.
        if (TextUtils.isEmpty(val$authPassword))
        {
            devPwd = device.getDevLoginPassword();
        } else
        {
            devPwd = val$authPassword;
        }
        // run ends without starting a player if the address is still null at this point.
        if (p2pAddress != null)
        {
            // the stream key is derived from the psk depending on the device platform
            if (platformType == 2)
            {
                try
                {
                    String md5Pwd = MD5Utils.getMD5(pwd).toLowerCase(Locale.getDefault());
                    Encrypter encrypter = new Encrypter();
                    encrypter.initEncrypter(0);
                    byte secretKey[] = new byte[1024];
                    int len[] = {
                        1024
                    };
                    if (!encrypter.computeSecretKey(md5Pwd, secretKey, len))
                    {
                        LCLogger.e("key", "computeSecretKey failed");
                        encrypter.destroyEncrypter();
                        return;
                    }
                    encrypter.destroyEncrypter();
                    byte onlykey[] = new byte[len[0]];
                    System.arraycopy(secretKey, 0, onlykey, 0, len[0]);
                    pwd = new String(onlykey);
                }
                catch (NoSuchAlgorithmException e)
                {
                    e.printStackTrace();
                }
            } else
            if (platformType == 3 || platformType == 4)
            {
                if (device.getEncryptMode() == 1)
                {
                    try
                    {
                        pwd = MD5Utils.getMD5(pwd).toLowerCase(Locale.getDefault());
                    }
                    catch (NoSuchAlgorithmException e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    pwd = val$did;
                }
            }
            LOPlayerParam pl;
            // Abilities without PBSV1 or PBSV2 play over RTSP, and only a P2P address also carries
            // the login name and password. PBSV abilities use DHSP with the login, device id, the
            // TLS flag (the NVR's when applicable) and the salt.
            if (!ability.contains("PBSV1") && !ability.contains("PBSV2"))
            {
                this$0.analysisData.setStreamProtocol("RTSP");
                if (fromP2p != 0)
                {
                    pl = new LOPlayerParam(true, p2pAddress, device.getDevLoginName(), devPwd, encryptType, pwd, val$offsetTime, val$speed);
                } else
                {
                    pl = new LOPlayerParam(true, p2pAddress, encryptType, pwd, val$offsetTime, val$speed);
                }
            } else
            {
                this$0.analysisData.setStreamProtocol("DHSP");
                pl = new LOPlayerParam(true, p2pAddress, device.getDevLoginName(), devPwd, encryptType, pwd, val$offsetTime, val$did, "", 0, "", isNvrDevice ? device.getNvrDeviceInfo().tlsEnable : device.isTlsEnable(), device.getSalt(), val$speed);
            }
            pl.setContext(String.valueOf(this$0.mUUID));
            String param = pl.toJsonString();
            LogOutlines.logString("param:", param, "playOPSDFileRecordStream");
            if (this$0.mPlayerManager != null)
            {
                // Player creation is posted to the window's play handler instead of running on
                // this worker; doStartPlayer checks the manager again when the post runs.
                LCSDK_MediaPlayWindow.getPlayHandler(this$0).post(() -> startPlayer(this, param));
            } else
            {
                MediaPlayAdaptListener playListener = this$0.mPlayListener;
                if (playListener != null)
                {
                    playListener.onPlayerResult(String.valueOf(this$0.mUUID), "-1003", 99);
                }
            }
        }
    }

    /**
     * Static entry point called by the posted lambda; it forwards to the instance method.
     */
    public static void startPlayer(FileRecordPlayTask runnable, String param)
    {
        runnable.doStartPlayer(param);
    }

    /**
     * createPlayer with the JSON parameters has to come before playAsync on the manager.
     */
    private void doStartPlayer(String param)
    {
        PlayManager playerManager = this$0.mPlayerManager;
        if (playerManager != null)
        {
            playerManager.createPlayer(param);
            this$0.mPlayerManager.playAsync();
        }
    }

    /**
     * Stores the owning window and every request input; run reads them without changing them.
     */
    public FileRecordPlayTask(LCSDK_MediaPlayWindow window, String playTokenKey, String accessToken, String playToken, String did, String psk,
            int recordType, String fileId, int cid, String pid, boolean forceMts, String authPassword, int offsetTime, float speed)
    {
        super();
        this$0 = window;
        val$playTokenKey = playTokenKey;
        val$accessToken = accessToken;
        val$playToken = playToken;
        val$did = did;
        val$psk = psk;
        val$recordType = recordType;
        val$fileId = fileId;
        val$cid = cid;
        val$pid = pid;
        val$forceMts = forceMts;
        val$authPassword = authPassword;
        val$offsetTime = offsetTime;
        val$speed = speed;
    }
}
