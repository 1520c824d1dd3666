/*
 * Starts, controls and reports downloads of device-stored and cloud recordings by turning an
 * encrypted play-info string and caller parameters into a JSON job for DownloadManager. The public
 * start methods check and adjust inputs on the caller's thread, then run a task on a new thread.
 * Each task decrypts the play info, parses it into a DevicePlayInfo, picks a playback URL or a
 * cloud file list and a camera setup, and ends with DownloadManager.startDownloadWithJsonString
 * under the caller's identifier. Outcomes come back through the one static listener set by
 * setListener, which tasks also call directly when they fail early. All tasks share the listener,
 * a lazily built Decrypter and a P2P flag.
 */
package com.open.opensdk;

import android.text.TextUtils;

import com.open.common.business.BusinessManager;
import com.open.common.crypt.Decrypter;
import com.open.common.crypt.Encrypter;
import com.open.common.download.CommonDownloadParams;
import com.open.common.download.DownloadListener;
import com.open.common.download.DownloadManager;
import com.open.common.download.DownloadParams;
import com.open.common.download.HlsDownload;
import com.open.common.download.HttpDownload;
import com.open.common.download.RTSPDownload;
import com.open.common.log.Logger;
import com.open.common.params.OpenUserInfo;
import com.open.common.params.RecordFile;
import com.open.common.play.CloudPBCamera;
import com.open.common.play.HttpPBCamera;
import com.open.common.play.RtspPBCamera;
import com.open.opensdk.api.RestApiConfig;
import com.open.opensdk.media.DevicePlayInfo;
import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.media.MainThreadScheduler;
import com.open.opensdk.params.DownloadCloudParams;
import com.open.opensdk.params.DownloadLocalParams;
import com.open.opensdk.utils.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OpenSDK_Download {
    static {
        // Runs once when the class is first loaded, so Loader.init() has finished before any
        // static method of this class does its work.
        Loader.init();
    }
    private static final String TAG = "OpenSDK_Download";

    /**
     * Returns the listener as it is at call time; the callbacks built in setListener and both
     * tasks call this at delivery time, so they see the most recently set listener, or null.
     */
    public static OpenSDK_DownloadListener getDownloadListener() {
        return mListener;
    }

    /**
     * One listener serves every download, so replacing it also redirects callbacks from downloads
     * already running.
     */
    private static OpenSDK_DownloadListener mListener;
    /**
     * Created on first use inside the synchronized decryptPlayInfo and reused by later calls.
     */
    private static Decrypter msDecrypter;
    /**
     * Written by the local-record task after choosing a URL: true when a P2P playback URL was
     * obtained, false otherwise; being static, concurrent tasks overwrite each other's value.
     */
    private static boolean mIsUseP2P;

    public static void setUseP2P(boolean isUseP2P) {
        mIsUseP2P = isUseP2P;
    }

    /**
     * 下载事件回调
     */
    public static OpenSDK_DownloadListener getListener() {
        return mListener;
    }

    /**
     * Passes the device ID to decryptPlayInfo, which supplies it in both ID arguments of the
     * decrypter call.
     */
    public static String decryptPlayInfoForDevice(String devID, String playInfo) {
        return decryptPlayInfo(devID, playInfo);
    }

    /**
     * Only reorders arguments for generateKey; appKey is the key returned unchanged for platform
     * -1, and for platforms 3 or 4 when encryptMode is not 1.
     */
    public static String generatePlayKey(int platForm, String devId, int encryptMode, String appKey) {
        return generateKey(devId, appKey, platForm, encryptMode);
    }

    public static boolean supportsPrivateEncrypt(List<String> abilities) {
        return isSupportPrivateEncrypt(abilities);
    }

    /**
     * True only when the list holds the exact string RTSVPrivateEncrypt; run then sets
     * encryptionMode to PrivateEncrypt.
     */
    private static boolean isSupportPrivateEncrypt(List<String> abilities) {
        if (abilities.contains("RTSVPrivateEncrypt"))
            return true;
        return false;
    }

    /**
     * Synchronized so only one thread creates msDecrypter and concurrent tasks never use it at the
     * same moment.
     */
    private static synchronized String decryptPlayInfo(String deviceId, String playInfo) {
        if (null == msDecrypter) {
            msDecrypter = new Decrypter();
            msDecrypter.initDecrypter(1);
        }

        // The output buffer is sized to the input length, so the decrypted bytes can be no longer
        // than the encoded string.
        byte[] newPlayInfo = new byte[playInfo.length()];
        // One-element array used as an out-parameter; the result string is built from the first
        // len[0] bytes, so if it stays 0 the result is empty.
        int len[] = {0};

        msDecrypter.decryptIOTPlayInfo(playInfo, deviceId, deviceId, newPlayInfo, len);

        // Bytes are turned into a String with the platform default charset.
        String decryptPlayInfo = new String(newPlayInfo, 0, len[0]);

        return decryptPlayInfo;
    }

    /**
     * Starts from appKey and replaces it according to the platform: -1 keeps appKey, 2 derives a
     * secret key, 3 or 4 use the lowercased MD5 of the device ID when encryptMore is 1, and any
     * other value returns an empty string.
     */
    private static String generateKey(String devId, String appKey, int platForm, int encryptMore) {
        String key = appKey;

        try {
            switch (platForm) {
                case -1:
                    break;
                case 2: {
                    // The lowercased MD5 hex of the device ID is the input to computeSecretKey,
                    // which fills newKey and reports the produced length in key_len.
                    String tmpKey = MD5Utils.getMD5(devId);
                    tmpKey = tmpKey.toLowerCase(Locale.getDefault());
                    Encrypter local_pEncrypter = new Encrypter();
                    local_pEncrypter.initEncrypter(0);
                    byte[] newKey = new byte[1024];
                    int key_len[] = new int[1];
                    // key_len starts at the buffer capacity, 1024, and is read back as the
                    // produced length; only that many bytes are copied into the key string.
                    key_len[0] = 1024;
                    boolean ret = local_pEncrypter.computeSecretKey(tmpKey, newKey, key_len);
                    if (ret) {
                        // The encrypter is destroyed on both the success and the failure path
                        // before leaving this case.
                        local_pEncrypter.destroyEncrypter();
                        byte[] newKey2 = new byte[key_len[0]];
                        System.arraycopy(newKey, 0, newKey2, 0, key_len[0]);
                        key = new String(newKey2);
                    } else {
                        local_pEncrypter.destroyEncrypter();
                        Logger.e("key", "computeSecretKey failed");
                        // A failed computation returns null, unlike the empty string of the other
                        // failure paths; run passes whatever comes back straight to setPsk.
                        return null;
                    }
                    break;
                }
                case 3:
                case 4:
                    // With encryptMore other than 1, platforms 3 and 4 keep appKey, which run
                    // supplies as the device ID.
                    if (encryptMore == 1) {
                        key = MD5Utils.getMD5(devId).toLowerCase(Locale.getDefault());
                    }
                    break;
                default:
                    Logger.e(TAG, "platform Error");
                    return "";
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString());
            return "";
        }

        return key;
    }


    /**
     * 设置录像下载的回调监听事件
     *
     * @param listener 回调函数
     */
    public static void setListener(OpenSDK_DownloadListener listener) {
        // Each call stores the listener and registers a fresh bridge with DownloadManager; every
        // bridge method looks up the current listener when a callback arrives.
        mListener = listener;
        //设置下载的回调的函数
        DownloadManager.setListener(new DownloadListener() {

            @Override
            public void onDownloadState(final int index, String code, int type) {
                // Only state changes are posted to the main thread; the progress, thumbnail and
                // received-data callbacks below run on whatever thread DownloadManager uses.
                MainThreadScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read inside the Runnable, so a listener set or cleared between posting
                        // and running decides who receives the state.
                        OpenSDK_DownloadListener listener = getDownloadListener();
                        if (null != listener) {
                            listener.onDownloadState(index, code, type);
                        }
                    }
                });

            }

            @Override
            public void onDownloadProgress(int identifier, float progress, int downloadType) {
                OpenSDK_DownloadListener listener = getDownloadListener();
                if (null != listener) {
                    listener.onDownloadProgress(identifier, progress, downloadType);
                }
            }

            @Override
            public void onThumbnailState(int identifier, int state) {
                OpenSDK_DownloadListener listener = getDownloadListener();
                if (null != listener) {
                    listener.onThumbnailState(identifier, state);
                }
            }

            @Override
            public void onDownloadReceiveData(int identifier, int dataLength) {
                OpenSDK_DownloadListener listener = getDownloadListener();
                if (null != listener) {
                    listener.onDownloadReceiveData(identifier, dataLength);
                }
            }
        });
    }

    /**
     * 暂停某个下载任务
     *
     * @param identifier 任务唯一标识
     */
    public static void pauseDownload(final int identifier) {
        // Runs on its own thread so the caller does not wait; because pause and resume each get a
        // separate thread, a quick pause then resume is not guaranteed to reach DownloadManager in
        // that order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager.pauseDownload(identifier);
            }
        }).start();
    }

    /**
     * 继续某个下载任务
     *
     * @param identifier 任务唯一标识
     */
    public static void resumeDownload(final int identifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager.resumeDownload(identifier);
            }
        }).start();
    }

    /**
     * 停止某个下载任务
     *
     * @param identifier 任务唯一标识
     */
    public static void stopDownload(int identifier) {
        // Unlike pause and resume, stopping runs synchronously on the caller's thread.
        Logger.d(TAG, "stopDownload:index: " + identifier);
        DownloadManager.stopDownload(identifier);
    }

    /**
     * Runnable started by startDownloadLocalRecord; run decodes the play info, sets type and
     * encryptionMode, builds a URL by file or by time, then configures an RTSP or HTTP download.
     */
    public static class DownloadLocalRecordTask extends GetStreamUrlTask {

        private DownloadLocalParams params;
        private DevicePlayInfo devicePlayInfo;
        /**
         * The caller's identifier, passed to every listener call and to DownloadManager so
         * callbacks can be matched to this task.
         */
        int index;
        /**
         * type is set in run before either URL builder, which read it; appendUrl is the path
         * suffix both builders assemble.
         */
        private String type, appendUrl;
        private String encryptionMode;
        /**
         * Seconds into the file to start from; set only by getUrlByFile, so time-based downloads
         * keep 0 from the constructor.
         */
        private int offsetTime;

        public DownloadLocalRecordTask(int identifier, DownloadLocalParams params) {
            index = identifier;
            this.params = params;
            offsetTime = 0;
        }

        private String getUrlByFile() {
            String url = null;
            // Milliseconds between the wanted start and the file start, in seconds: needBeginTime
            // 1,000,000 and beginTime 940,000 give 60.
            offsetTime = (int) (params.getNeedBeginTime() - params.getBeginTime()) / 1000;

            // A non-empty P2P URL wins and returns at once; an empty one falls through to the
            // normal address path.
            if (params.isEnableP2P()) { //使用P2P下载
                url = getP2PPlaybackByFile(devicePlayInfo, type, params.getFileId());
                if (!TextUtils.isEmpty(url)) {
                    Logger.d(TAG, "use p2p");
                    setUseP2P(true);

                    return url;
                }
            }
            setUseP2P(false);
            //不使用P2P下载，或者使用P2P下载拿不到对应的url
            appendUrl = "/playback/" + params.getFileId();

            if (0 != devicePlayInfo.getEncryptType()) {
                appendUrl += "/encrypt";
            }

            if (3 == devicePlayInfo.getEncryptType()) {
                appendUrl += "/TCM";
            }
            if (!type.equals("RTSP")) {
                appendUrl += "/PBSV1";
            }

            // Without a long-link address the suffix-based address is used and the source type is
            // ignored.
            if (false == devicePlayInfo.isHasLongLinkAddress()) {
                url = getPlayAddress(appendUrl, devicePlayInfo.getToken(),
                        devicePlayInfo.getDeviceId(), false, "first", "");
            } else {
                switch (devicePlayInfo.getSourceType()) {
                    case 1: // PaaS
                        String tempDeviceId = devicePlayInfo.getDeviceId();
                        String channelId = tempDeviceId + "-" + params.getChannelId();
                        String streamType = convertStreamTypeToString();

                        Logger.d(TAG, "offset time: " + offsetTime);
                        url = getPaasStreamUrlFilePlayback(devicePlayInfo.getToken(),
                                String.valueOf(devicePlayInfo.getEncryptType()), type,
                                params.getFileId(), channelId, devicePlayInfo.getStreamInfo(),
                                streamType, offsetTime, encryptionMode);
                        // The offset has already been sent in the URL, so it is reset and the
                        // camera built in run receives 0 instead.
                        offsetTime = 0;
                        break;
                    case 3:
                        // Passes the file ID and empty start and end times, the reverse of the
                        // time-based call below.
                        url = getPlayAddressOpt(devicePlayInfo.getToken(), devicePlayInfo.getDeviceId(),
                                params.getChannelId() + "", params.getStreamType() + "",
                                "playbackByRecordId", "", type, "",
                                "false", params.getFileId(), "", "", true,
                                1, devicePlayInfo.getStreamInfo(), "");
                        break;
                    default:
                        // url stays null here, which run reports as an empty address with state
                        // 99.
                        Logger.d(TAG, "device type param is error\n");
                        break;
                }
            }
            return url;
        }

        private String getUrlByTime() {
            String url = null;
            // Times are formatted from milliseconds in the default time zone; Locale.US keeps the
            // digits ASCII.
            DateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            String startTime = format.format(new Date(params.getNeedBeginTime()));
            String endTime = format.format(new Date(params.getNeedEndTime()));

            // Unlike the file path, the P2P lookup here needs channel, stream type and the
            // formatted time range.
            if (params.isEnableP2P()) {
                url = getP2PPlaybackByTime(devicePlayInfo, params.getChannelId(), type,
                        params.getStreamType(), startTime, endTime);
                if (!TextUtils.isEmpty(url)) {
                    Logger.d(TAG, "use p2p");
                    setUseP2P(true);

                    return url;
                }
            }
            setUseP2P(false);
            // The channel and the formatted start-end range form the path, for example
            // /playback/<channel>/<start>-<end>, followed by the same encryption and protocol
            // suffixes as by file.
            appendUrl = "/playback/" + params.getChannelId() + "/" + startTime + "-" + endTime;

            if (0 != devicePlayInfo.getEncryptType()) {
                appendUrl += "/encrypt";
            }

            if (3 == devicePlayInfo.getEncryptType()) {
                appendUrl += "/TCM";
            }
            if (!type.equals("RTSP")) {
                appendUrl += "/PBSV1";
            }

            if (false == devicePlayInfo.isHasLongLinkAddress()) { //判断是否有原字段填入
                url = getPlayAddress(appendUrl, devicePlayInfo.getToken(),
                        devicePlayInfo.getDeviceId(), false, "first",
                        "");
            } else {
                switch (devicePlayInfo.getSourceType()) {
                    case 1: // PaaS
                        // The PaaS request expects a different layout, so both times are
                        // reformatted before the call.
                        format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
                        startTime = format.format(new Date(params.getNeedBeginTime()));
                        endTime = format.format(new Date(params.getNeedEndTime()));

                        String tempDeviceId = devicePlayInfo.getDeviceId();
                        String channelId = tempDeviceId + "-" + params.getChannelId();

                        Logger.d(TAG, "offset time: " + offsetTime);
                        String streamType = convertStreamTypeToString();
                        url = getPaasStreamUrlTimePlayback(devicePlayInfo.getToken(),
                                channelId, String.valueOf(devicePlayInfo.getEncryptType()), type, startTime,
                                endTime, devicePlayInfo.getStreamInfo(), streamType,
                                encryptionMode);

                        break;
                    case 3:
                        // The formatted time range goes in the time slots and the file ID slot is
                        // left empty.
                        url = getPlayAddressOpt(devicePlayInfo.getToken(),
                                devicePlayInfo.getDeviceId(), params.getChannelId() + "",
                                params.getStreamType() + "",
                                "playbackByTime", "", type, "",
                                "false", "", startTime, endTime,
                                true, 1, devicePlayInfo.getStreamInfo(), "");
                        break;
                    default:
                        Logger.d(TAG, "device type param is error\n");
                        break;
                }
            }

            return url;
        }

        @Override
        public void run() {
            // The superclass run executes first, before any play info is decoded.
            super.run();

            String playUrl;
            int encryptType;
            String username = "", password = "", key;
            // Playback speed value given to the camera in both the RTSP and HTTP branches.
            int iSpeed = 4;

            //解密透传给的playInfo里面的登录信息
            String playInfo = OpenSDK_Download.decryptPlayInfoForDevice(params.getDeviceId(), params.getPlayInfo());
            // The decrypted text replaces the original play info in params, and parsing reads it
            // back from there.
            params.setPlayInfo(playInfo);

            //解析playInfo，获取相关的参数信息
            devicePlayInfo = new DevicePlayInfo();
            int ret = OpenSDK_Utils.parsePlayInfo(devicePlayInfo, params.getPlayInfo());
            // Parse failure is reported as code -1 with state 99 and ends the task without
            // contacting DownloadManager.
            if (ret != 0) {
                Logger.e(TAG, "parse play Info failed, please check params");
                if (null != getDownloadListener()) {
                    // Called directly on this worker thread, not posted to the main thread as
                    // DownloadManager state callbacks are.
                    getDownloadListener().onDownloadState(index, "-1", 99);
                }
                return;
            }
            encryptType = devicePlayInfo.getEncryptType();
            username = devicePlayInfo.getLoginName();
            password = devicePlayInfo.getLoginPassword();

            // If either value is empty both are cleared, so the camera never gets only a name or
            // only a password.
            if (username.isEmpty() || password.isEmpty()) {
                username = "";
                password = "";
            }

            // 判断profile type和支持的协议给类型
            List<String> abilities = devicePlayInfo.getAbilities();
            // Either playback ability selects RTSV1, which adds /PBSV1 to the URL and leads to the
            // HTTP download branch; otherwise RTSP is used.
            if (abilities.contains("PBSV1") || abilities.contains("PBSV2")) {
                type = "RTSV1";
            } else {
                type = "RTSP";
            }

            encryptionMode = "NotEncrypt";
            if (OpenSDK_Download.supportsPrivateEncrypt(abilities)) {
                encryptionMode = "PrivateEncrypt";
            }

            //通过时间还是按文件下载，选择不同的url
            if (TextUtils.isEmpty(params.getFileId())) {
                playUrl = getUrlByTime();
            } else {
                playUrl = getUrlByFile();
            }

            if (TextUtils.isEmpty(playUrl)) { //地址为空
                if (null != getDownloadListener()) {
                    // An empty URL is reported with an empty code and state 99, and nothing is
                    // logged here.
                    getDownloadListener().onDownloadState(index, "", 99);
                }

                return;
            }

            //生成对应的key
            String tmpKey = devicePlayInfo.getDeviceId();
            // The device ID serves as both device ID and fallback app key, so platforms that keep
            // appKey end up with the device ID as the key.
            key = OpenSDK_Download.generatePlayKey(devicePlayInfo.getPlatForm(), tmpKey, devicePlayInfo.getEncryptMode(), tmpKey);

            Logger.d(TAG, "getPlatForm: " + devicePlayInfo.getPlatForm());
            Logger.d(TAG, "getEncryptMode: " + devicePlayInfo.getEncryptMode());

            //设置下载的一些参数
            DownloadParams downloadParams = new DownloadParams();
            Logger.d(TAG, type);
            // RTSP uses an RTSPDownload with an RtspPBCamera; every other type uses HttpDownload
            // with HttpPBCamera, and the className string tells DownloadManager which to build.
            if (type.equals("RTSP")) {
                //rtsp的一些参数设置
                RTSPDownload rtspDownload = new RTSPDownload();
                RtspPBCamera camera = new RtspPBCamera();
                camera.setEncryptType(encryptType);
                camera.setUsername(username);
                camera.setPwd(password);
                camera.setPsk(key);
                // Nonzero only for by-file downloads outside the PaaS source type.
                camera.setOffsetTime(offsetTime);
                camera.setReverse(false);
                camera.setSpeed(iSpeed);
                camera.setRtspURL(playUrl);

                RtspPBCamera.RtspExtInfo rtspExtInfo = new RtspPBCamera.RtspExtInfo();
                rtspExtInfo.setStreamType(params.getStreamType());
                rtspExtInfo.setChannelId(params.getChannelId());
                rtspExtInfo.setDeviceSN(devicePlayInfo.getDeviceId());
                rtspExtInfo.setFileId(params.getFileId());
                rtspExtInfo.setBeginTime(params.getBeginTime());
                rtspExtInfo.setEndTime(params.getEndTime());
                rtspExtInfo.setForceMts(false);
                camera.setRtspExtInfo(rtspExtInfo);

                rtspDownload.setFilePath(params.getFilePath());
                rtspDownload.setUseCache(params.isEnableCache());
                rtspDownload.setCompareFrameByTime(false);
                rtspDownload.setTimeOut(30);
                rtspDownload.setThumbnailPath(params.getThumbnailFilePath());
                // Requested times are converted from milliseconds to seconds for the download
                // object; the RTSP extra info keeps the raw begin and end times.
                rtspDownload.setNeedBeginTime(params.getNeedBeginTime() / 1000);
                rtspDownload.setNeedEndTime(params.getNeedEndTime() / 1000);
                rtspDownload.setFileType(1);
                rtspDownload.setCamera(camera);

                downloadParams.setClassName("RTSPDownload");
                downloadParams.setDownload(rtspDownload);
            } else {
                //http的一些参数设置
                HttpDownload httpDownload = new HttpDownload();
                HttpPBCamera camera = new HttpPBCamera();
                camera.setEncryptType(encryptType);
                camera.setUsername(username);
                camera.setPwd(password);
                camera.setPsk(key);
                camera.setOffsetTime(offsetTime);
                camera.setSharedLinkMode(0);
                camera.setSpeed(iSpeed);
                camera.setHandleKey("");
                camera.setHttpURL(playUrl);
                camera.setTls(false);
                camera.setRTSVEncrypt(false);
                camera.setTransportProtocol(1);

                // RTSV encryption starts off and is turned on only for the PrivateEncrypt mode.
                if (getEncryptionMode().equals("PrivateEncrypt")) {
                    camera.setRTSVEncrypt(true);
                }

                HttpPBCamera.HttpExtInfo httpExtInfo = new HttpPBCamera.HttpExtInfo();
                httpExtInfo.setDeviceSN(devicePlayInfo.getDeviceId());
                camera.setHttpExtInfo(httpExtInfo);

                httpDownload.setFilePath(params.getFilePath());
                httpDownload.setUseCache(params.isEnableCache());
                httpDownload.setCompareFrameByTime(false);
                httpDownload.setTimeOut(30);
                httpDownload.setThumbnailPath(params.getThumbnailFilePath());
                httpDownload.setNeedBeginTime(params.getNeedBeginTime() / 1000);
                httpDownload.setNeedEndTime(params.getNeedEndTime() / 1000);
                httpDownload.setFileType(1);
                httpDownload.setCamera(camera);

                downloadParams.setClassName("HttpDownload");
                downloadParams.setDownload(httpDownload);
            }

            // The JSON string is built twice, once for the log and again for the download call.
            Logger.d(TAG, downloadParams.toJson());

            //最后发起下载
            DownloadManager.startDownloadWithJsonString(index, downloadParams.toJson());
        }

        /**
         * Maps stream type 0 to main and 1 to 4 to extra1 to extra4, so 2 gives extra2; any other
         * value falls back to main.
         */
        private String convertStreamTypeToString() {
            if (params.getStreamType() == 0) {
                return "main";
            }

            if (params.getStreamType() == 1) {
                return "extra1";
            }

            if (params.getStreamType() == 2) {
                return "extra2";
            }

            if (params.getStreamType() == 3) {
                return "extra3";
            }

            if (params.getStreamType() == 4) {
                return "extra4";
            }

            return "main";
        }
    }

    /**
     * 开始下载本地录像，这里有两种方式，一种按时间下载，一种按文件下载。这里先判断是否有文件ID，再做对应的操作
     *
     * @param identifier  任务唯一标识
     * @param localParams 本地录像回放的参数
     * @return 0，成功；-1，失败
     */
    public static int startDownloadLocalRecord(int identifier, DownloadLocalParams localParams) {

        // Empty device ID or play info returns -1 at once and no thread is started.
        if (TextUtils.isEmpty(localParams.getDeviceId())) {
            Logger.d(TAG, "device id is null");
            return -1;
        }

        if (TextUtils.isEmpty(localParams.getPlayInfo())) {
            Logger.d(TAG, "playInfo is null");
            return -1;
        }

        // A start outside the recording is reset to its beginning; with beginTime 1000 and endTime
        // 5000, needBeginTime 500 becomes 1000 and needEndTime 6000 becomes 5000.
        if (localParams.getNeedBeginTime() < localParams.getBeginTime() ||
                localParams.getNeedBeginTime() >= localParams.getEndTime()) {
            localParams.setNeedBeginTime(localParams.getBeginTime());
        }

        if (localParams.getNeedEndTime() <= localParams.getBeginTime() ||
                localParams.getNeedEndTime() > localParams.getEndTime()) {
            localParams.setNeedEndTime(localParams.getEndTime());
        }

        // If the range is still empty or reversed, for example start 4000 and end 3000, the whole
        // recording from 1000 to 5000 is used.
        if (localParams.getNeedBeginTime() >= localParams.getNeedEndTime()) {
            localParams.setNeedBeginTime(localParams.getBeginTime());
            localParams.setNeedEndTime(localParams.getEndTime());
        }

        // Returns 0 once the task starts; later failures reach the caller only through the
        // listener.
        new Thread(new DownloadLocalRecordTask(identifier, localParams)).start();

        return 0;
    }

    /**
     * Runnable started by startDownloadCloudRecord; it converts the cloud file list into
     * RecordFile entries and sets up an HLS download through a CloudPBCamera and a BusinessManager
     * handle.
     */
    public static class DownloadCloudRecordTask extends GetStreamUrlTask {

        private DownloadCloudParams params;
        private DevicePlayInfo devicePlayInfo;
        private int index;

        public DownloadCloudRecordTask(int identifier, DownloadCloudParams cloudParams) {
            index = identifier;
            params = cloudParams;
        }

        @Override
        public void run() {
            // The superclass run executes first, before the play info is decoded.
            super.run();
            Logger.d(TAG, "startDownloadCloudRecord......");

            //1、先解析playInfo
            String playKey = OpenSDK_Download.decryptPlayInfoForDevice(params.getDeviceId(), params.getPlayInfo());
            params.setPlayInfo(playKey);

            devicePlayInfo = new DevicePlayInfo();
            int ret = OpenSDK_Utils.parsePlayInfo(devicePlayInfo, params.getPlayInfo());
            if (ret != 0) {
                Logger.e(TAG, "parse play Info failed, please check params");
                if (null != getDownloadListener()) {
                    getDownloadListener().onDownloadState(index, "-1", 99);
                }
                return;
            }

            Logger.d(TAG, "parse playInfo success");

            //2、判断文件信息是否填写
            if (null == params.getFileList()) {
                Logger.e(TAG, "file list is null, params error");
                if (null != getDownloadListener()) {
                    getDownloadListener().onDownloadState(index, "-1", 99);
                }
                return;
            }

            int size = params.getFileList().size();
            if (size == 0) {
                Logger.e(TAG, "file list is null, params error");
                if (null != getDownloadListener()) {
                    getDownloadListener().onDownloadState(index, "-1", 99);
                }
                return;
            }

            Logger.d(TAG, "record list not null");
            //走到这里，表示文件信息不为空，并且文件数量不为0

            //3、设置下载参数
            DownloadParams downloadParams = new DownloadParams();
            HlsDownload hlsDownload = new HlsDownload();

            CommonDownloadParams commonParams = new CommonDownloadParams();
            commonParams.setFilePath(params.getFilePath());
            commonParams.setThumbnailPath(params.getThumbnailFilePath());
            // Unlike the local task, the requested times are passed on without dividing by 1000.
            commonParams.setNeedBeginTime(params.getNeedBeginTime());
            commonParams.setNeedEndTime(params.getNeedEndTime());
            commonParams.setUseCache(params.isEnableCache());
            commonParams.setTimeOut(30);
            commonParams.setCompareFrameByTime(false);
            commonParams.setFileType(1);

            CloudPBCamera camera = new CloudPBCamera();
            camera.setEncryptType(devicePlayInfo.getEncryptType());

            ArrayList<RecordFile> recordFileList = new ArrayList<>();
            String recordRegionId = "";
            // Each cloud file becomes a RecordFile whose begin and end times are cast to int.
            for (DownloadCloudParams.CloudRecordFile file : params.getFileList()) {
                RecordFile recordFile = new RecordFile();
                recordFile.setBeginTime((int) file.getBeginTime());
                recordFile.setEndTime((int) file.getEndTime());
                recordFile.setM3u(file.getM3uUrl());
                // Source type 1 names the file by its record path; other source types use the
                // record region ID as the name.
                recordFile.setFileName(devicePlayInfo.getSourceType() == 1 ? file.getRecordPath() : file.getRecordRegionId());
                // Overwritten on each pass, so after the loop it holds the last file's region,
                // which the slice request and M3U info use for the whole download.
                recordRegionId = file.getRecordRegionId();
                recordFile.setRegion(recordRegionId);

                recordFileList.add(recordFile);
            }

            camera.setToken(devicePlayInfo.getToken());
            OpenUserInfo openUserInfo = new OpenUserInfo();
            openUserInfo.setToken(devicePlayInfo.getToken());

            RestApiConfig config = OpenSDK_RestApiParameter.getConfig();
            BusinessManager businessManager = new BusinessManager();
            // Source type 1 builds the slice URL prefix from the stream entry address, the device
            // ID and channel; other sources instead point the REST config at the open API host on
            // port 443.
            if (devicePlayInfo.getSourceType() == 1) { // PaaS
                camera.setAuthType(2);
                camera.setiProtoType(8);
                openUserInfo.setSourceType("paas");

                String streamInfo = devicePlayInfo.getStreamInfo();
                String streamEntry = OpenSDK_Utils.getStreamEntryAddress(streamInfo);
                camera.setSlicePrefix(streamEntry + "/storage/records/generateRecordDavUrl/channels/" + params.getDeviceId() + "-" + params.getChannelId());
                // JSON is built by string concatenation, so IDs containing quotes would break it.
                camera.setSliceReqJson("{\"token\":\"" + "" + "\",\"deviceId\":\"" + devicePlayInfo.getDeviceId() + "\",\"channelId\":\"" + params.getDeviceId() + "-" + params.getChannelId() + "\",\"recordRegionId\":\"" + recordRegionId + "\"}");
            } else {
                camera.setiProtoType(0);
                camera.setAuthType(-1);
                openUserInfo.setSourceType("lc");
                config.setLcopen_host(OpenSDK_Api.getOpenApiHost());
                config.setLcopen_port(443);
                config.setLcopen_prefix("/openapi/");
            }

            camera.setPwd(devicePlayInfo.getLoginPassword());
            camera.setSpeed(4);
            camera.setTimeout(3000);
            // The business object is created and the REST config applied before its handle is read
            // and passed to the camera as a string.
            businessManager.createBusiness("CLCBusiness");
            businessManager.initRestApi(config);
            camera.setBusinessHandle(String.valueOf(businessManager.getHandle()));
            camera.setRecordFileList(recordFileList);

            CloudPBCamera.M3UExtInfo m3UExtInfo = new CloudPBCamera.M3UExtInfo();
            m3UExtInfo.setDeviceSN(params.getDeviceId());
            m3UExtInfo.setChannelId(params.getChannelId());
            m3UExtInfo.setStreamInfoJson(devicePlayInfo.getStreamInfo());
            m3UExtInfo.setRegion(recordRegionId);
            // Region-ID mode is always on, with the region taken from the last file in the list.
            m3UExtInfo.setUseRegionID(true);
            m3UExtInfo.setOpenUserInfo(openUserInfo);
            camera.setM3uExtInfo(m3UExtInfo);

            hlsDownload.setCommonParams(commonParams);
            hlsDownload.setCamera(camera);

            downloadParams.setClassName("HLSDownload");
            downloadParams.setDownload(hlsDownload);

            //最后开始下载
            DownloadManager.startDownloadWithJsonString(index, downloadParams.toJson());
        }

        private GetStreamUrlTask.M3UData getCloudUrl() {
            return null;
        }
    }

    /**
     * 开始下载云录像
     *
     * @param identifier  任务唯一标识
     * @param cloudParams 云录像回放的参数
     * @return 0，成功；-1，失败
     * @see #startDownloadLocalRecord(int, DownloadLocalParams)
     */
    public static int startDownloadCloudRecord(int identifier, DownloadCloudParams cloudParams) {

        // Rejects an empty device ID or play info and a null or empty file list with -1 before any
        // thread starts.
        if (TextUtils.isEmpty(cloudParams.getDeviceId())) {
            Logger.d(TAG, "device id is null");
            return -1;
        }

        if (TextUtils.isEmpty(cloudParams.getPlayInfo())) {
            Logger.d(TAG, "playInfo is null");
            return -1;
        }

        if (cloudParams.getFileList() == null) {
            Logger.d(TAG, "file list is null");
            return -1;
        }

        if (cloudParams.getFileList().isEmpty()) {
            Logger.d(TAG, "file list is empty");
            return -1;
        }

        // Returns 0 once the task starts; parsing failures are reported only through the listener.
        new Thread(new DownloadCloudRecordTask(identifier, cloudParams)).start();

        return 0;
    }
}
