/*
 * Fetches a cloud image URL for a recorded clip in two asynchronous stages and reports every
 * outcome through a static CloudImageListener. getCloudImageUrl stores the device and request
 * fields, then asks RestApi to generate a record URL, handing it myHandler so the reply arrives as
 * a message. A message with what 2 carries the generated URL and token into
 * getCloudImageUrlInside, which either reports an error code or submits a background task that
 * resolves the final URL and posts TYPE_GET_CLOUD_IMAGE_URL back to the handler. Messages -100 and
 * -102 pass device-password progress and decoded credentials to the listener.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;

import util.LogOutlines;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.cloud.CloudImageListener;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;

import java.lang.ref.WeakReference;
import java.util.Queue;

public class LCSDK_Cloud {
    private static final String tag = "LCSDK_DownLoad";
    public static final int TYPE_GET_CLOUD_IMAGE_URL = 1;
    /**
     * Static, so setListener on any instance replaces the listener seen by every instance and by
     * the handler.
     */
    private static CloudImageListener mListener;
    private String mFilePath;
    private int mDownloadTag = 0;
    boolean isPhotographyDownLoad = false;
    Queue<LCMediaDownLoadInfo> queue;
    private String mDeviceSn;
    private String mPassWord;
    private String mUserName;
    private int mChannelId;
    private int mRecordType;
    private int mStreamMode;
    private long mStartTime;
    private long mEndTime;
    //hls下载的类型
    private int mHlsType;
    private String mPid;
    private int mId;

    /**
     * Static accessor the nested handler uses to reach the serial saved by the latest
     * getCloudImageUrl call, which keys credential decoding.
     */
    public static String getDeviceSn(LCSDK_Cloud cloud) {
        return cloud.mDeviceSn;
    }

    private long mUUID;
    private String mPSK;

    private String mNetSdkHandler;

    private int mEncryptMode;

    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    /**
     * Static, so setTimeOut on one instance changes the timeout used by all later background URL
     * lookups; it is passed as the last argument of DownloadManager.getCloudImageUrl.
     */
    private static int mTimeOut = 1000;
    private static final int GETNETSDKHANDLE_TIMEOUT = 15000;
    private boolean mIsTls;
    private ProxySeverParameter severParameter;
    public static LCSDK_DownloadListener delayedListener;
    /**
     * Handler's no-argument constructor binds to the constructing thread's Looper, so
     * handleMessage runs there and the instance must be created on a thread that has one.
     */
    private MyHandler myHandler = new MyHandler(this);

    public static void requestCloudImageUrl(LCSDK_Cloud cloud, int id, String requestCloudUrl, String mToken) {
        cloud.getCloudImageUrlInside(id, requestCloudUrl, mToken);
    }

    public static CloudImageListener getListener() {
        return mListener;
    }

    /**
     * Static nested class holding only a weak reference, so queued messages do not keep the cloud
     * object alive; once it is collected, any message is reported as state 99 with code "-1".
     */
    public static class MyHandler extends Handler {
        private WeakReference<LCSDK_Cloud> mWeakCloud;

        public MyHandler(LCSDK_Cloud cloud) {
            mWeakCloud = new WeakReference<>(cloud);
        }

        @Override
        public void handleMessage(Message msg) {
            LCLogger.d(tag, "receive the msg");
            LCSDK_Cloud mDownloadCloud = mWeakCloud.get();
            if (null == mDownloadCloud) {
                LCLogger.d(tag, "LCSDK_Cloud mWeakDownload.get() is null");
                if (LCSDK_Cloud.getListener() != null) {
                    // arg2 carries the request id throughout; every message type reports back with
                    // it.
                    LCSDK_Cloud.getListener().onCloudImageState(msg.arg2, "-1", 99);
                }
                return;
            }
            LogOutlines.appendIntAndLog(new StringBuilder("getCloudImageUrl start, msg : "), msg.what, tag);

            switch (msg.what) {
                case TYPE_GET_CLOUD_IMAGE_URL: {
                    String url = (String) msg.obj;
                    if (LCSDK_Cloud.getListener() != null) {

                        LCSDK_Cloud.getListener().onCloudImageReceiveData(msg.arg2,url);
                    }
                    break;
                }
                // Stage one result: the generated record URL and its token start stage two for the
                // same id.
                case 2: {
                    GenerateRecordUrlById_inside.ResponseData data = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                    String requestUrl = data.url;
                    String mToken = data.token;
                    LCSDK_Cloud.requestCloudImageUrl(mDownloadCloud, msg.arg2, requestUrl, mToken);
                    break;
                }
                case -100:
                    if (getListener() != null) {
                        getListener().onDevPasswordStart(msg.arg2);
                    }
                    break;

                case -102: {
                    if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse devpwd = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                        // Password and username are both decoded with the same IV and the device
                        // serial; note the listener receives the password first, then the
                        // username.
                        String pwd = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devpwd.getDevicePassword(), getDeviceSn(mDownloadCloud));
                        String up = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), devpwd.getDeviceUsername(), getDeviceSn(mDownloadCloud));
                        if (getListener() != null) {
                            getListener().onDevPassword(msg.arg2, pwd, up);
                        }
                    } else {
                        // Any other payload is taken as a String error code and reported with
                        // state 99.
                        String url = (String) msg.obj;
                        if (LCSDK_Cloud.getListener() != null) {
                            LCSDK_Cloud.getListener().onCloudImageState(msg.arg2, url, 99);
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * A null URL reports "-1"; an all-digit string with optional minus sign, such as "404" or
     * "-3", is an error code reported unchanged; anything else is resolved on the executor.
     */
    private void getCloudImageUrlInside(final int id, String requestImageUrl, String mToken) {
        String requestLogCloudUrl = requestImageUrl;
        if (null == requestLogCloudUrl) {
            if (LCSDK_Cloud.getListener() != null) {
                LCSDK_Cloud.getListener().onCloudImageState(id, "-1", 99);
            }
        } else {
            // 纯数字表示返回的是错误码而不是地址
            if (requestImageUrl.matches("^-?\\d+$")) {
                if (LCSDK_Cloud.getListener() != null) {
                    LCSDK_Cloud.getListener().onCloudImageState(id, requestImageUrl, 99);
                }
            } else {
                LCLogger.d(tag, "LCSDK_Download, get url");
                // The host is read on the calling thread before the task is queued.
                final String LCSDK_HOST = RestApi.getInstance().getHost();

                final String finalRequestImageUrl = requestImageUrl;
                CustomExecutor.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Blocking lookup on the executor thread; the result is posted with arg1 0
                        // and arg2 id so handleMessage can route it to onCloudImageReceiveData.
                        String url = DownloadManager.getCloudImageUrl(id, finalRequestImageUrl, LCSDK_HOST, mHlsType, "", mToken, mTimeOut);
                        myHandler.obtainMessage(TYPE_GET_CLOUD_IMAGE_URL, 0, id, url).sendToTarget();
                    }
                });
            }
        }
    }

    /**
     * Returns at once; the id is passed twice to the record-URL query, and the reply comes back
     * through myHandler.
     */
    public void getCloudImageUrl(String pid, int id, String deviceSN, String token, int channelId, long startTime, String recordType, String streamMode, String hlsHost, int recordUrlType) {
        mDownloadTag++;
        mId = id;
        mHlsType = recordUrlType;
        mDeviceSn = deviceSN;
        mChannelId = channelId;
        mPid = pid;

        RestApi.getInstance().queryGenerateRecordUrlById(deviceSN, channelId, token, startTime, recordType, streamMode, hlsHost, id, id, myHandler, pid);
    }

    /**
     * Writes the static field, so it affects all instances.
     */
    public void setListener(CloudImageListener listener) {
        mListener = listener;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }
}
