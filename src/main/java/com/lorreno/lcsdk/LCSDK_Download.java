/*
 * Downloads recordings and thumbnails for one device channel at a time. It first gets a playable
 * URL, either through RestApi or by building one locally, then passes that URL and the stored
 * credentials to DownloadManager. Each start method copies its arguments into instance fields and
 * increments mDownloadTag. It then either posts a message to MyHandler directly or passes the tag
 * and handler to a RestApi call that replies later. MyHandler drops any reply whose arg2 is not
 * the current tag, picks a start routine by the message's what value, and that routine reads the
 * fields stored earlier. DownloadManager callbacks arrive in listener_inside, which forwards them
 * to the static listeners and, in time-lapse mode, starts the queued items one after another.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.source.LCDevThumbFileSource;
import com.lorreno.lcsdk.source.LCDevThumbTimeSource;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import params.DownloadParam;

/**
 * The instance fields below describe a single download. Each start method overwrites them, so a
 * second start before the first reply arrives replaces the first request's settings and its tag.
 */
public class LCSDK_Download {
    private static final int GETNETSDKHANDLE_TIMEOUT = 15000;
    private static final String tag = "LCSDK_DownLoad";
    /**
     * These listeners are static, so every instance shares them. Setting one through any instance
     * replaces it for all instances, and listener_inside reads the fields at callback time, not at
     * registration time.
     */
    public static LCSDK_DownloadListener delayedListener;
    public static LCSDK_DownloadListener imageListener;
    private static LCSDK_DownloadListener mListener;
    /**
     * Passed as the timeout argument to the DownloadManager.startDownload and
     * startDownloadCloudImages calls. It is shared by all instances, changed only through
     * setTimeOut, and starts at 1000.
     */
    private static int mTimeOut = 1000;
    private long endPos;
    private int mChannelId;
    private String mDeviceSn;
    /**
     * Generation counter. Every start and stop increments it, and MyHandler ignores any message
     * whose arg2 differs from it. For example, two quick starts give tags 4 and then 5, so when
     * the reply tagged 4 arrives late it is dropped.
     */
    private int mDownloadTag = 0;
    private int mEncryptMode;
    private long mEndTime;
    private String mFilePath;
    private int mFrameRate = 3;
    private int mHlsType;
    private int mId;
    private boolean mImage;
    private boolean mIsTls;
    public LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;
    private String mNetSdkHandler;
    private String mPSK;
    private String mPassWord;
    private String mProductId;
    private int mRecordType;
    private long mStartTime;
    private int mStreamMode;
    private long mUUID;
    private String mUserName;
    /**
     * Time-lapse items not yet finished, with the item in progress at the head. Only
     * startDownLoadTimeLapsePhotography creates it, so it stays null for other downloads, and
     * every getQueue caller checks for null.
     */
    private Queue<LCMediaDownLoadInfo> queue;
    /**
     * Proxy settings that only time-lapse items pass to getRecordPlayAddressEx. The other
     * device-record starts pass null in the same position.
     */
    private ProxySeverParameter severParameter;

    private LCDevThumbTimeSource devThumbSource = null;   //设备缩略图下载回放
    private LCDevThumbFileSource devThumbFileSource = null;   //设备缩略图下载回放

    /**
     * Set to true by startDownLoadTimeLapsePhotography, and no method here sets it back. While it
     * is true, onDownloadState routes state only to delayedListener (when one is set), and type-6
     * HTTP downloads pass 2 instead of 1.
     */
    boolean isPhotographyDownLoad = false;
    private IotManager iotManager = new IotManager("LCSDK_DownLoad");
    /**
     * The one callback object that every listener setter registers with DownloadManager. It reads
     * the static listener fields when each callback arrives, so registering any one listener
     * enables delivery to all that are set.
     */
    private LCSDK_DownloadListener_inside listener_inside = new LCSDK_DownloadListener_inside();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread running this
     * initializer. An instance must therefore be created on a thread that has a Looper, and every
     * reply is then handled on that thread.
     */
    private MyHandler mMyHandler = new MyHandler(this);

    /**
     * Forwards each DownloadManager callback to whichever static listeners are non-null when it
     * arrives. Only onDownloadState has extra routing.
     */
    public class LCSDK_DownloadListener_inside implements LCSDK_DownloadListener {

        @Override
        public void onDevPassword(int index, String deviceSn, String productId, String passWord, String userName) {
            if (getListener() != null) {
                getListener().onDevPassword(index, deviceSn, productId, passWord, userName);
            }

            if (delayedListener != null) {
                delayedListener.onDevPassword(index, deviceSn, productId, passWord, userName);
            }

            if (imageListener != null) {
                imageListener.onDevPassword(index, deviceSn, productId, passWord, userName);
            }
        }

        @Override
        public void onDevPasswordStart(int index) {
            if (getListener() != null) {
                getListener().onDevPasswordStart(index);
            }

            if (delayedListener != null) {
                delayedListener.onDevPasswordStart(index);
            }

            if (imageListener != null) {
                imageListener.onDevPasswordStart(index);
            }
        }

        @Override
        public void onDownloadReceiveData(int index, int receivedSize) {
            if (getListener() != null) {
                getListener().onDownloadReceiveData(index, receivedSize);
            }

            if (delayedListener != null) {
                delayedListener.onDownloadReceiveData(index, receivedSize);
            }

            if (imageListener != null) {
                imageListener.onDownloadReceiveData(index, receivedSize);
            }
        }

        @Override
        public void onDownloadState(int index, String code, int type) {
            LCLogger.d("LCSDK_DownLoad306846", "index = " + index + "  code = " + code + "  Type = " + type);
            LCLogger.d("LCSDK_DownLoad306846", "delayedListener =" + (delayedListener != null) + "Listener =" + (getListener() != null));

            // With time-lapse mode on and a delayedListener set, state goes only to
            // delayedListener, and mListener and imageListener get nothing. Otherwise
            // delayedListener gets no state callbacks at all.
            if (LCSDK_Download.this.isPhotographyDownLoad && delayedListener != null) {
                // Integer.valueOf throws NumberFormatException for a non-numeric code, so this
                // branch relies on numeric codes. Code "2000" with type 5 ends the current item.
                // Example: with queue [A,B], A reports 2000/5, so A is stopped and polled and B is
                // started. When B reports 2000/5 the queue is empty, and one final 2000/5 is
                // forwarded.
                if (Integer.valueOf(code).equals(Integer.valueOf(2000)) && type == 5) {
                    //停止当前下载
                    DownloadManager.stopDownload(index);
                    //删除当前对象
                    if (LCSDK_Download.getQueue(LCSDK_Download.this) != null) {
                        // Removes the finished item. startDownLoadPhotography_inside only peeks,
                        // so the item in progress is still at the head.
                        LCSDK_Download.getQueue(LCSDK_Download.this).poll();
                    }
                    if (LCSDK_Download.getQueue(LCSDK_Download.this) != null && !LCSDK_Download.getQueue(LCSDK_Download.this).isEmpty()) {
                        //下载下一个对象
                        LCSDK_Download.this.startDownLoadPhotography_inside((LCMediaDownLoadInfo) LCSDK_Download.getQueue(LCSDK_Download.this).peek());
                    } else {
                        //队列为空，表示下载下载完成
                        delayedListener.onDownloadState(index, "2000", 5);
                    }
                } else {
                    // Other states of the current item pass through unchanged. As a result,
                    // delayedListener sees each item's other states but only one 2000/5 for the
                    // whole queue.
                    delayedListener.onDownloadState(index, code, type);
                }
            } else {
                // Used outside time-lapse mode, or when no delayedListener is set.
                if (getListener() != null) {
                    getListener().onDownloadState(index, code, type);
                }

                if (imageListener != null) {
                    imageListener.onDownloadState(index, code, type);
                }
            }
        }

        @Override
        public void onRecvImageFrame(int index, byte[] data, String info) {
            if (getListener() != null) {
                getListener().onRecvImageFrame(index, data, info);
            }

            if (delayedListener != null) {
                delayedListener.onRecvImageFrame(index, data, info);
            }

            if (imageListener != null) {
                imageListener.onRecvImageFrame(index, data, info);
            }
        }
    }

    /**
     * Static nested class holding a weak reference, so a pending message does not keep the
     * download object alive. A message that arrives after the object has been collected is logged
     * and dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<LCSDK_Download> mWeakDownload;

        public MyHandler(LCSDK_Download download) {
            this.mWeakDownload = new WeakReference<>(download);
        }

        @Override
        public void handleMessage(Message message) {
            LCLogger.d("LCSDK_DownLoad", "receive the msg");
            LCSDK_Download download = this.mWeakDownload.get();
            if (download == null) {
                LCLogger.d("LCSDK_DownLoad", "LCSDK_Download mWeakDownload.get() is null");
                return;
            }
            LCLogger.d("LCSDK_DownLoad", "receive the msg mDownloadTag" + LCSDK_Download.getDownloadTag(download));
            // arg2 carries the tag captured when the request was made. stopDownload also
            // increments the tag, so replies that arrive after a stop are dropped as well.
            if (LCSDK_Download.getDownloadTag(download) != message.arg2) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("LCSDK_Download,not newest download,maybe call startDownload or stopDownload many times  download.mDownloadTag : ");
                stringBuilder.append(LCSDK_Download.getDownloadTag(download));
                stringBuilder.append(" msg.arg2 : ");
                stringBuilder.append(message.arg2);
                LCLogger.d("LCSDK_DownLoad", stringBuilder.toString());
                return;
            }
            LCLogger.d("LCSDK_DownLoad", "startDownLoadRtsp start" + ", msg : " + message.what);
            // what selects the route. 10 and 9 are device thumbnails by file id and by time. 8
            // carries a cloud-disk response and 2 a generated-record response. 6 and 1 carry a
            // URLData and lead to download types 6 and 1. -100 only notifies listeners, and -102
            // and -103 carry the password result.
            switch (message.what) {
                default:
                    break;
                case 10:
                    // A null reply, or a URL that is empty or only an optionally signed integer,
                    // is reported as state "-1" with type 99. It goes to mListener and
                    // imageListener only, never to delayedListener.
                    if (message.obj == null) {
                        if (LCSDK_Download.getListener() != null) {
                            LCSDK_Download.getListener().onDownloadState(download.devThumbFileSource.getIndex(), "-1", 99);
                        }

                        if (imageListener != null) {
                            imageListener.onDownloadState(download.devThumbFileSource.getIndex(), "-1", 99);
                        }

                    } else {
                        URLData urlData = (URLData) message.obj;
                        // The regex ^-?\d+$ matches strings such as "403" or "-1". Here such a
                        // value is reported as "-1", not as itself.
                        if (!TextUtils.isEmpty(urlData.getUrl()) && !urlData.getUrl().matches("^-?\\d+$")) {
                            LCSDK_Download.forwardDevThumbsByFileId(download, urlData);
                        } else {
                            if (LCSDK_Download.getListener() != null) {
                                LCSDK_Download.getListener().onDownloadState(download.devThumbFileSource.getIndex(), "-1", 99);
                            }

                            if (imageListener != null) {
                                imageListener.onDownloadState(download.devThumbFileSource.getIndex(), "-1", 99);
                            }

                        }
                    }
                    break;

                // Same checks as case 10, but uses devThumbSource's index and the by-time
                // thumbnail download.
                case 9:
                    if (message.obj == null) {
                        if (LCSDK_Download.getListener() != null) {
                            LCSDK_Download.getListener().onDownloadState(download.devThumbSource.getIndex(), "-1", 99);
                        }

                        if (imageListener != null) {
                            imageListener.onDownloadState(download.devThumbSource.getIndex(), "-1", 99);
                        }

                    } else {
                        URLData urlData = (URLData) message.obj;
                        if (!TextUtils.isEmpty(urlData.getUrl()) && !urlData.getUrl().matches("^-?\\d+$")) {
                            LCSDK_Download.forwardDevThumbsByTime(download, urlData);
                        } else {
                            if (LCSDK_Download.getListener() != null) {
                                LCSDK_Download.getListener().onDownloadState(download.devThumbSource.getIndex(), "-1", 99);
                            }

                            if (imageListener != null) {
                                imageListener.onDownloadState(download.devThumbSource.getIndex(), "-1", 99);
                            }

                        }
                    }
                    break;

                case 8:
                    // The response's url and token go to startDownloadInside as type 8. The cloud
                    // routes pass no QUIC URL.
                    GetCloudDiskUrlById_inside.ResponseData resp8 = (GetCloudDiskUrlById_inside.ResponseData) message.obj;
                    LCSDK_Download.forwardDownload(download, resp8.url, null, resp8.token, 8, message.arg1);
                    break;

                case 6:
                    URLData tempUrl6 = (URLData) message.obj;
                    // The V2 start methods build their URL locally and mark it local, so it goes
                    // to startLocalDownloadInside. Any other URLData goes to startDownloadInside
                    // as type 6 with an empty token.
                    if (tempUrl6.isLocal()) {
                        LCSDK_Download.forwardLocalDownload(download, tempUrl6.getUrl(), tempUrl6.getQuic_url(), message.arg1);
                    } else {
                        LCSDK_Download.forwardDownload(download, tempUrl6.getUrl(), tempUrl6.getQuic_url(), "", 6, message.arg1);
                    }

                    break;

                case 2:
                    // The generated-record response supplies both the URL and the token used by
                    // the type-2 branch.
                    GenerateRecordUrlById_inside.ResponseData resp2 = (GenerateRecordUrlById_inside.ResponseData) message.obj;
                    LCSDK_Download.forwardDownload(download, resp2.url, null, resp2.token, 2, message.arg1);
                    break;

                case 1:
                    // Type 1 ignores any QUIC URL in the reply and passes an empty token.
                    LCSDK_Download.forwardDownload(download, ((URLData) message.obj).getUrl(), null, "", 1, message.arg1);
                    break;

                // Only notifies listeners, using the current mId. Nothing is started or changed
                // here.
                case -100:
                {
                    if (LCSDK_Download.getListener() != null) {
                        LCSDK_Download.getListener().onDevPasswordStart(getId(download));
                    }

                    if (delayedListener != null) {
                        delayedListener.onDevPasswordStart(getId(download));
                    }

                    if (imageListener != null) {
                        imageListener.onDevPasswordStart(getId(download));
                    }

                    break;
                }

                case -102:
                case -103:
                {
                    // The reply is either a password response or, otherwise, a String that is
                    // forwarded as the state code with type 99 to all three listeners.
                    Object robj = message.obj;
                    if (robj instanceof DevPasswordAPI.DevPasswordResponse) {
                        DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse) robj;
                        // The password and username in the response go through
                        // decodeRTSPAuthString, using the IV from getEncryptIV and the stored
                        // serial number. The results replace mPassWord and mUserName.
                        LCSDK_Download.setPassWord(download, LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDevicePassword(), LCSDK_Download.getDeviceSn(download)));
                        LCSDK_Download.setUserName(download, LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDeviceUsername(), LCSDK_Download.getDeviceSn(download)));
                        // Each queued time-lapse item gets the new credentials.
                        // startDownLoadPhotography_inside copies credentials from the item it
                        // starts, so items not yet started will use these values.
                        if (LCSDK_Download.getQueue(download) != null) {
                            Iterator<LCMediaDownLoadInfo> it = ((Queue<LCMediaDownLoadInfo>) LCSDK_Download.getQueue(download)).iterator();

                            while (it.hasNext()) {
                                LCMediaDownLoadInfo info = it.next();
                                info.setPassWord(LCSDK_Download.getPassWord(download));
                                info.setUserName(LCSDK_Download.getUserName(download));
                            }
                        }

                        if (LCSDK_Download.getListener() != null) {
                            LCSDK_Download.getListener().onDevPassword(getId(download), LCSDK_Download.getDeviceSn(download), LCSDK_Download.getProductId(download), LCSDK_Download.getPassWord(download), LCSDK_Download.getUserName(download));
                        }


                        if (delayedListener != null) {
                            delayedListener.onDevPassword(getId(download), LCSDK_Download.getDeviceSn(download), LCSDK_Download.getProductId(download), LCSDK_Download.getPassWord(download), LCSDK_Download.getUserName(download));
                        }

                        if (imageListener != null) {
                            imageListener.onDevPassword(getId(download), LCSDK_Download.getDeviceSn(download), LCSDK_Download.getProductId(download), LCSDK_Download.getPassWord(download), LCSDK_Download.getUserName(download));
                        }

                    } else {
                        String deviceError = (String) robj;
                        if (LCSDK_Download.getListener() != null) {
                            LCSDK_Download.getListener().onDownloadState(getId(download), deviceError, 99);
                        }

                        if (delayedListener != null) {
                            delayedListener.onDownloadState(getId(download), deviceError, 99);
                        }

                        if (imageListener != null) {
                            imageListener.onDownloadState(getId(download), deviceError, 99);
                        }

                    }
                    break;
                }
            }
        }
    }

    /**
     * Delegates to DownloadManager. The static listener fields in this class keep their values.
     */
    public static void destroyListener() {
        DownloadManager.destroyListener();
    }

    /**
     * These static accessors let the static MyHandler read and write the fields of the download it
     * references.
     */
    public static String getDeviceSn(LCSDK_Download download) {
        return download.mDeviceSn;
    }

    public static int getDownloadTag(LCSDK_Download download) {
        return download.mDownloadTag;
    }

    public static int getId(LCSDK_Download download) {
        return download.mId;
    }

    public static String getPassWord(LCSDK_Download download) {
        return download.mPassWord;
    }

    public static String getProductId(LCSDK_Download download) {
        return download.mProductId;
    }

    public static String getUserName(LCSDK_Download download) {
        return download.mUserName;
    }

    public static Queue getQueue(LCSDK_Download download) {
        return download.queue;
    }

    public static void setPassWord(LCSDK_Download download, String value) {
        download.mPassWord = value;
    }

    public static void setUserName(LCSDK_Download download, String value) {
        download.mUserName = value;
    }

    /**
     * Static bridges from MyHandler to the private start routines of the given download.
     */
    public static void forwardDevThumbsByFileId(LCSDK_Download download, URLData data) {
        download.startDownLoadDevThumbsByFileId(data);
    }

    public static void forwardDevThumbsByTime(LCSDK_Download download, URLData data) {
        download.startDownLoadDevThumbsByTime(data);
    }

    public static void forwardDownLoadPhotography(LCSDK_Download download, LCMediaDownLoadInfo info) {
        download.startDownLoadPhotography_inside(info);
    }

    public static void forwardDownloadInside(LCSDK_Download download, String value) {
        // Always passes type 3, the only type the two-argument startDownloadInside starts.
        download.startDownloadInside(value, 3);
    }

    public static void forwardDownload(LCSDK_Download download, String value, String quic_url, String token, int download_type, int msg_arg1) {
        download.startDownloadInside(value, quic_url, token, download_type, msg_arg1);
    }

    public static void forwardLocalDownload(LCSDK_Download download, String value, String quic_url, int msg_arg1) {
        // Fixed to type 6 with an empty token. Only the local route takes this path.
        download.startLocalDownloadInside(value, quic_url, "", 6, msg_arg1);
    }

    public static LCSDK_DownloadListener getListener() {
        return mListener;
    }

    /**
     * Static, so the new value applies to every instance. It is read when a cloud download starts,
     * not while one is running.
     */
    public static void setTimeOut(int time_out) {
        LCLogger.d("LCSDK_DownLoad", "LCSDK_Download set download timeout" + time_out);
        mTimeOut = time_out;
    }

    /**
     * Runs when case 10 delivers a usable URL. Passes the stored file source's auth, encryption,
     * TLS and speed settings, an empty string in place of a null QUIC URL, and the file id. Does
     * nothing if no file source has been stored.
     */
    private void startDownLoadDevThumbsByFileId(URLData http_url) {
        if(devThumbFileSource!= null){
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbFileSource.getIndex(),
                    http_url.getUrl(),
                    http_url.getQuic_url() == null ? "" : http_url.getQuic_url(),
                    devThumbFileSource.getAuthName(),
                    devThumbFileSource.getAuthPassword(),
                    devThumbFileSource.getDid(),
                    devThumbFileSource.getEncryptMode(),
                    devThumbFileSource.getPsk(),
                    devThumbFileSource.isTls(),
                    devThumbFileSource.getSpeed(),false,
                    devThumbFileSource.getFileId());
        }
    }

    /**
     * Same call as the file-id version, except that it passes null where that version passes the
     * file id.
     */
    private void startDownLoadDevThumbsByTime(URLData http_url) {
        if(devThumbSource != null){
            DownloadManager.DownLoadDeviceRecordThumbs(devThumbSource.getIndex(),
                    http_url.getUrl(),
                    http_url.getQuic_url() == null ? "" : http_url.getQuic_url(),
                    devThumbSource.getAuthName(),
                    devThumbSource.getAuthPassword(),
                    devThumbSource.getDid(),
                    devThumbSource.getEncryptMode(),
                    devThumbSource.getPsk(),
                    devThumbSource.isTls(),
                    devThumbSource.getSpeed(),false ,
                    null);
        }
    }

    /**
     * Starts one time-lapse item, on the item's channel. The protocol type is fixed at 1. The reply comes back as a handler message tagged
     * with the new mDownloadTag.
     */
    private void startDownLoadPhotography_inside(LCMediaDownLoadInfo download) {
        LCLogger.d("LCSDK_DownLoad306846", download.toString());
        // Increments the tag first, so MyHandler drops any reply still pending for the previous
        // item.
        this.mDownloadTag++;
        this.mId = download.getIndex();
        this.mFilePath = download.getFilePath();
        this.mEncryptMode = download.getEncryptMode();
        this.mPSK = download.getEncryptKey();
        this.mUserName = download.getUserName();
        this.mPassWord = download.getPassWord();
        this.mDeviceSn = download.getDeviceSn();
        // endPos is read later by the type-6 branch of startDownloadInside. Only this method sets
        // it, so other routes use the last stored value, initially 0.
        this.endPos = download.getEndPos();
        this.mIsTls = download.isTls();
        this.mChannelId = download.getChannelId();
        this.mProductId = download.getProductId();
        String tag = " id[" + this.mId + "]";
        String timeS = System.currentTimeMillis() + tag;
        String quic = download.isQuic() ? "1" : "0";
        // RestApi receives mMyHandler and this tag for its reply. Whatever routine the reply leads
        // to reads the fields stored above, not the item itself.
        RestApi.getInstance().getRecordPlayAddressEx(this.mPassWord, this.mDeviceSn, this.mChannelId, download.getFileId(), this.mEncryptMode, 1, timeS, this.mIsTls, this.mDownloadTag, this.mMyHandler, this.mId, false, download.getProductId(), this.severParameter, quic);
    }

    /**
     * Checks the stored fields and the resolved URL, then chooses a DownloadManager call by
     * downloadType. Type 2 is a cloud record, or cloud images when mImage is set. Type 1 is local,
     * type 6 is HTTP with an optional QUIC URL, and type 8 is cloud disk. Failures are reported
     * only to mListener.
     */
    private void startDownloadInside(String http_url, String quic_url, String token, int downloadType, int msg_arg1) {
        if (http_url == null || this.mFilePath == null) {
            if (mListener != null) {
                mListener.onDownloadState(this.mId, "-1", 99);
                return;
            }
            return;
        }
        // A null key ends the request whatever mEncryptMode is.
        if (this.mPSK == null) {
            if (mListener != null) {
                mListener.onDownloadState(this.mId, "-1", 99);
                return;
            }
            return;
        }
        // A URL that is only an optionally signed integer, such as "-1" or "404", is sent to
        // mListener unchanged as the state code with type 99.
        if (http_url.matches("^-?\\d+$")) {
            if (mListener != null) {
                mListener.onDownloadState(this.mId, http_url, 99);
                return;
            }
            return;
        }
        LCLogger.d(tag, "LCSDK_Download, get url");
        boolean bRet = false;
        if (2 == downloadType) {
            String host = RestApi.getInstance().getHost();
            // Only startDownloadCloudImages sets mImage, and no method here clears it. Once it is
            // set, every later type-2 download on this instance takes the image path with the
            // stored mFrameRate.
            if (this.mImage) {
                bRet = DownloadManager.startDownloadCloudImages(this.mId, this.mFilePath, http_url, host, this.mHlsType, this.mEncryptMode, this.mPSK, 1, mTimeOut, "", token, this.mDeviceSn, this.mUserName, this.mPassWord, this.mFrameRate);
            } else {
                bRet = DownloadManager.startDownload(this.mId, this.mFilePath, http_url, host, this.mHlsType, this.mEncryptMode, this.mPSK, 1, mTimeOut, "", token, this.mDeviceSn, this.mUserName, this.mPassWord);
            }
        } else if (1 == downloadType) {
            bRet = DownloadManager.startDownloadLocal(this.mId, this.mFilePath, http_url, this.mUserName, this.mPassWord, this.mDeviceSn, this.mEncryptMode, this.mPSK, 0, 1, this.mIsTls, 1.0f);
        } else if (6 == downloadType) {
            LCLogger.e("306846", "url = " + http_url + " quicurl = " + quic_url + ",endPos = " + this.endPos);
            if (quic_url == null) {
                quic_url = "";
            }
            // The end position is set before the download starts. It stays 0 unless a time-lapse
            // item supplied one.
            DownloadManager.setDownloadEndPos(this.mId, 1, this.endPos);

            // Time-lapse items pass 2 where ordinary HTTP downloads pass 1 in the same argument
            // position. All other arguments are the same.
            if (this.isPhotographyDownLoad == false) {
                bRet = DownloadManager.startDownloadHttp(this.mId, this.mFilePath, http_url, quic_url, this.mUserName, this.mPassWord, this.mDeviceSn, this.mEncryptMode, this.mPSK, 0, 1, this.mIsTls, 1.0f, false);
            } else {
                bRet = DownloadManager.startDownloadHttp(this.mId, this.mFilePath, http_url, quic_url, this.mUserName, this.mPassWord, this.mDeviceSn, this.mEncryptMode, this.mPSK, 0, 2, this.mIsTls, 1.0f, false);
            }
        } else if (8 == downloadType) {
            String host = RestApi.getInstance().getHost();
            LCLogger.d(tag, "LCSDK_Download startDownload ,mId : " + this.mId + " FilePath : " + this.mFilePath + "  url : " + http_url + "  PSK  : ***");
            bRet = DownloadManager.startDownload(this.mId, this.mFilePath, http_url, host, this.mHlsType, this.mEncryptMode, this.mPSK, 1, mTimeOut, "", token, this.mDeviceSn, this.mUserName, this.mPassWord);
        }
        // bRet stays false for an unknown type, so that case is reported the same way as a start
        // DownloadManager refused.
        if (!bRet && mListener != null) {
            mListener.onDownloadState(this.mId, "-1", 99);
        }
    }

    /**
     * Handles URLs built locally by the V2 methods. It applies the same null, key and integer
     * checks in one chain and starts only types 1 and 6. The type-6 call passes true as its last
     * argument where startDownloadInside passes false, and it sets no end position.
     */
    private void startLocalDownloadInside(String http_url, String quic_url, String token, int downloadType, int msg_arg1) {
        boolean bRet;
        if (http_url == null || this.mFilePath == null || this.mPSK == null) {
            if (mListener != null) {
                mListener.onDownloadState(this.mId, "-1", 99);
            }
        } else if (http_url.matches("^-?\\d+$")) {
            if (mListener != null) {
                mListener.onDownloadState(this.mId, http_url, 99);
            }
        } else {
            LCLogger.d(tag, "LCSDK_Download, get url");
            if (1 == downloadType) {
                bRet = DownloadManager.startDownloadLocal(this.mId, this.mFilePath, http_url, this.mUserName, this.mPassWord, this.mDeviceSn, this.mEncryptMode, this.mPSK, 0, 1, this.mIsTls, 1.0f);
            } else {
                if (6 == downloadType) {
                    if (quic_url == null) {
                        quic_url = "";
                    }
                    bRet = DownloadManager.startDownloadHttp(this.mId, this.mFilePath, http_url, quic_url, this.mUserName, this.mPassWord, this.mDeviceSn, this.mEncryptMode, this.mPSK, 0, 1, this.mIsTls, 1.0f, true);
                } else {
                    bRet = false;
                }
            }
            if (!bRet && mListener != null) {
                mListener.onDownloadState(this.mId, "-1", 99);
            }
        }
    }

    /**
     * These pass-throughs take a file path and read none of this object's fields.
     */
    public int getLocalStreamFileDuration(String strFilePath) {
        return DownloadManager.getLocalStreamFileDuration(strFilePath);
    }

    public int getLocalStreamFileSize(String strFilePath) {
        return DownloadManager.getLocalStreamFileSize(strFilePath);
    }

    public String getPausedFileID(String strFilePath) {
        return DownloadManager.getPausedFileID(strFilePath);
    }

    /**
     * Clears the shared static field, so the image listener is removed for every instance.
     * listener_inside stays registered with DownloadManager.
     */
    public void removeImageListener() {
        if (imageListener != null) {
            imageListener = null;
        }
    }

    /**
     * Clears mListener; delayedListener and imageListener are left set.
     */
    public void removeListener() {
        if (mListener != null) {
            mListener = null;
        }
    }

    public void setDHPlayerConnectMode(LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mode) {
        this.mLoginType = mode;
    }

    /**
     * Each setter stores its listener in the shared static field and registers the same
     * listener_inside again. The return value comes from DownloadManager.
     */
    public boolean setDelayListener(LCSDK_DownloadListener listener) {
        delayedListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    public boolean setFirstFrameStoragePath(int index, String firstFrameStoragePath) {
        return DownloadManager.setFirstFrameStoragePath(index, firstFrameStoragePath);
    }

    public boolean setImageListener(LCSDK_DownloadListener listener) {
        imageListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    public boolean setListener(LCSDK_DownloadListener listener) {
        mListener = listener;
        return DownloadManager.setListener(listener_inside);
    }

    /**
     * Fetches the device password and the play address synchronously on a CustomExecutor worker,
     * then posts the URL itself. downloadTag is captured before submit, so the message carries
     * this call's tag even if another start increments the field meanwhile. In that case MyHandler
     * drops the message.
     */
    public void startDownLoadByTime(int mId, String mFilePath, String mDeviceSn, int channelId, String mProductId, String recordParam, String mUserName, String mPassWord, long startTime, long endTime, int mEncryptMode, String mPSK, int protoType, boolean mIsTls) {
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mIsTls = mIsTls;
        this.mProductId = mProductId;
        String timeS = System.currentTimeMillis() + " id[" + this.mId + "]";
        final int downloadTag = this.mDownloadTag;
        CustomExecutor.getInstance().submit(() -> {
            // getDevPassword receives the handler and this call's tag. When it returns false, no
            // address is requested and nothing more is posted from here.
            if (PlayWindowUtils.getDevPassword(mPassWord, mDeviceSn, mProductId, channelId, downloadTag, this.mMyHandler, null)) {
                URLData url = RestApi.getInstance().getRecordPlayAddress(channelId, mDeviceSn, recordParam, startTime, endTime, mEncryptMode, protoType, timeS, mIsTls, "", null, mProductId, 1, false);
                // protoType 1 maps to message 6, and any other value maps to message 1. For
                // example, protoType 0 gives case 1, which downloads through startDownloadLocal.
                mMyHandler.obtainMessage(protoType == 1 ? 6 : 1, mId, downloadTag, url).sendToTarget();
            }
        });
    }

    /**
     * Stores the download fields, then asks RestApi for the play address using the caller's
     * protoType and QUIC choice and no proxy parameter. mChannelId is not changed here.
     */
    public void startDownLoadDeviceRecord(int mId, String mDeviceSn, int channelId, String fileId, String mFilePath, int mEncryptMode, String mPSK, boolean mIsTls, String mUserName, String mPassWord, String mProductId, int protoType, boolean isQuic) {
        LCLogger.d("LCSDK_DownLoad", "startDownLoadCombine start , index : [" + mId + "],FilePath : [" + mFilePath + "],encryptMode : [" + mEncryptMode + "],deviceSn : [" + mDeviceSn + "],channelId : [" + channelId + "],fileId : [" + fileId + "],encryptKey : [***],pid : [" + mProductId + "],protoType  :[ " + protoType + " ]");
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mIsTls = mIsTls;
        this.mProductId = mProductId;
        String timeS = System.currentTimeMillis() + " id[" + this.mId + "]";
        String quic = isQuic ? "1" : "0";
        RestApi.getInstance().getRecordPlayAddressEx(mPassWord, mDeviceSn, channelId, fileId, mEncryptMode, protoType, timeS, this.mIsTls, this.mDownloadTag, this.mMyHandler, mId, false, mProductId, null, quic);
    }

    /**
     * Unpacks a DownloadParam into the long overload, so param must be non-null.
     */
    public void startDownLoadDeviceRecord(int index, String fileId, DownloadParam param) {
        new StringBuilder("startDownLoadCombine start , index : [").append(index).append("]");
        startDownLoadDeviceRecord(index, param.deviceSn, param.channelId, fileId, param.filePath, param.encryptMode, param.psk,
                param.isTls, param.userName, param.password, param.productId, param.protoType, param.isQuic);
    }

    /**
     * Builds the device HTTP URL from host, port, channel and time range instead of calling
     * RestApi, marks it local and posts it right away. With protoType 1 it reaches case 6 and then
     * startLocalDownloadInside. Any other value reaches case 1, which ignores the local flag.
     */
    public void startDownLoadDeviceRecordByTimeV2(int mId, String mDeviceSn, int channelId, long startTime, long endTime, String mFilePath, int mEncryptMode, String mPSK, boolean mIsTls, String mUserName, String mPassWord, int protoType, String host, int port) {
        LCLogger.d("LCSDK_DownLoad", "startDownLoadCombine start , index : [" + mId + "],FilePath : [" + mFilePath + "],encryptMode : [" + mEncryptMode + "],deviceSn : [" + mDeviceSn + "],channelId : [" + channelId + "],encryptKey : [***],protoType  :[ " + protoType + " ]");
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mIsTls = mIsTls;
        System.currentTimeMillis();
        String http_url2 = Utils.buildDHHTTPP2pUrl(host, port, channelId, 0, mEncryptMode, startTime, endTime);
        URLData urlData = new URLData();
        urlData.setUrl(http_url2);
        urlData.setTotalTime(0L);
        urlData.setSslTime(0L);
        urlData.setLocal(true);
        urlData.setCurrentTime(System.currentTimeMillis());
        // The message is posted rather than handled directly, so the download starts on the
        // handler thread after this method returns and still passes the tag check.
        this.mMyHandler.obtainMessage(protoType == 1 ? 6 : 1, mId, this.mDownloadTag, urlData).sendToTarget();
    }

    /**
     * Starts directly with a caller-supplied request and key. It neither changes mFilePath or mPSK
     * nor posts a handler message, so its tag increment only cancels pending replies of earlier
     * starts.
     */
    public void startDownLoadDeviceRecordEx(int mId, String request, String quic_url, int encryptMode, int networkType, LCSDK_StatusCode.STREAMMODE mMode, String mUserName, String mPassWord, String encryptKey, int channelId, int sourceID, String p2pStunUrl, boolean isQuic) {
        this.mDownloadTag++;
        this.mId = mId;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        // The main stream maps to 1, and any other STREAMMODE maps to 2.
        this.mStreamMode = 1;
        if (!mMode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            this.mStreamMode = 2;
        }
        DownloadManager.startDownloadEx(mId, request, quic_url, encryptMode, networkType, mUserName, mPassWord, encryptKey, channelId, this.mStreamMode, sourceID, p2pStunUrl, isQuic);
    }

    //设备缩略图下载回放
    public void startDownLoadDeviceRecordThumbsByFileId(LCDevThumbFileSource devThumbFileSource) {
        // Stored so that case 10 in MyHandler can read its index and settings when the address
        // reply arrives. A later call replaces it.
        this.devThumbFileSource = devThumbFileSource;
        LCLogger.d("LCSDK_DownLoad", "startDownLoadDeviceRecordThumbs start , devThumbSource:"+devThumbFileSource.toString());
        this.mDownloadTag++;
        // The tag is read after the increment, so the reply to this call passes MyHandler's check
        // unless another start or stop happens first.
        RestApi.getInstance().getRecordImageAddressByFileId(mDownloadTag,devThumbFileSource,iotManager,mMyHandler);
    }
    //设备缩略图下载回放
    public void startDownLoadDeviceRecordThumbsByTime(LCDevThumbTimeSource devThumbSource) {
        // Stored for case 9, in the same way the file-id source is stored for case 10.
        this.devThumbSource = devThumbSource;
        LCLogger.d("LCSDK_DownLoad", "startDownLoadDeviceRecordThumbs start , devThumbSource:"+devThumbSource.toString());
        this.mDownloadTag++;
        RestApi.getInstance().getRecordImageAddressByTime(mDownloadTag,devThumbSource,iotManager,mMyHandler);
    }

    /**
     * Same as startDownLoadDeviceRecordByTimeV2, except that the URL is built from a file id
     * instead of a channel and a time range.
     */
    public void startDownLoadDeviceRecordV2(int mId, String mDeviceSn, int channelId, String fileId, String mFilePath, int mEncryptMode, String mPSK, boolean mIsTls, String mUserName, String mPassWord, int protoType, String host, int port) {
        LCLogger.d(tag, "startDownLoadCombine start , index : [" + mId + "],FilePath : [" + mFilePath + "],encryptMode : [" + mEncryptMode + "],deviceSn : [" + mDeviceSn + "],channelId : [" + channelId + "],encryptKey : [***],protoType  :[ " + protoType + " ]");
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mIsTls = mIsTls;
        System.currentTimeMillis();
        String str3 = Utils.buildDHHTTPP2pUrl(host, port, 0, mEncryptMode, fileId);
        URLData urlData = new URLData();
        urlData.setUrl(str3);
        urlData.setTotalTime(0L);
        urlData.setSslTime(0L);
        urlData.setLocal(true);
        urlData.setCurrentTime(System.currentTimeMillis());
        this.mMyHandler.obtainMessage(protoType == 1 ? 6 : 1, mId, this.mDownloadTag, urlData).sendToTarget();
    }

    public void startDownLoadHttp(int mId, String mDeviceSn, int channelId, String fileId, String mFilePath, int mEncryptMode, String mPSK, boolean mIsTls, String mUserName, String mPassWord) {
        LCLogger.d(tag, "startDownLoadHttp start , index : [" + mId + "],FilePath : [" + mFilePath + "],encryptMode : [" + mEncryptMode + "],deviceSn : [" + mDeviceSn + "],channelId : [" + channelId + "],fileId : [" + fileId + "],encryptKey : ***");
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mIsTls = mIsTls;
        String timeS = System.currentTimeMillis() + " id[" + this.mId + "]";
        // Fixed protoType 1, an empty product id, and null for the proxy and QUIC arguments.
        RestApi.getInstance().getRecordPlayAddressEx(mPassWord, mDeviceSn, channelId, fileId, mEncryptMode, 1, timeS, this.mIsTls, this.mDownloadTag, this.mMyHandler, mId, false, "", null, null);
    }

    public void startDownLoadRtsp(int mId, String mDeviceSn, int channelId, String fileId, String mFilePath, int mEncryptMode, String mPSK, boolean mIsTls, String mUserName, String mPassWord) {
        LCLogger.d(tag, "startDownLoadRtsp start, index : [" + mId + "],FilePath : [" + mFilePath + "],encryptMode : [" + mEncryptMode + "],deviceSn : [" + mDeviceSn + "],channelId : [" + channelId + "],fileId : [" + fileId + "],encryptKey : *** userName : " + mUserName + " passWord : ***");
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mIsTls = mIsTls;
        String timeS = System.currentTimeMillis() + " id[" + this.mId + "]";
        // Same request as startDownLoadHttp, except that protoType is 0.
        RestApi.getInstance().getRecordPlayAddressEx(mPassWord, mDeviceSn, channelId, fileId, mEncryptMode, 0, timeS, this.mIsTls, this.mDownloadTag, this.mMyHandler, mId, false, "", null, null);
    }

    /**
     * Copies the list into a LinkedList queue and starts only its head. listener_inside starts the
     * rest one by one as each item reports 2000/5. An empty list still sets the mode flag and
     * proxy but starts nothing and leaves any previous queue in place.
     */
    public void startDownLoadTimeLapsePhotography(ArrayList<LCMediaDownLoadInfo> src, ProxySeverParameter severParameter) {
        LCLogger.d(tag + "306846", src.toString());
        this.isPhotographyDownLoad = true;
        this.severParameter = severParameter;
        if (src.size() > 0) {
            this.queue = new LinkedList<>(src);
            startDownLoadPhotography_inside((LCMediaDownLoadInfo) this.queue.peek());
        }
    }

    /**
     * Requests a generated record URL with an empty product id. The type-2 branch then downloads
     * it through DownloadManager.startDownload, unless mImage was set earlier on this instance.
     */
    public void startDownload(int mId, String mDeviceSn, int channelId, long recordId, String recordType, String region, String recordPath, int mHlsType, String mFilePath, int mEncryptMode, String mPSK, String mUserName, String mPassWord) {
        this.mDownloadTag++;
        this.mId = mId;
        this.mHlsType = mHlsType;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        RestApi.getInstance().queryGenerateRecordUrlById(mDeviceSn, channelId, mPSK, recordId, recordType, region, recordPath, this.mDownloadTag, this.mId, this.mMyHandler, "");
    }

    public void startDownloadCloudDiskRecord(int mId, String cloudDeviceId, String mDeviceSn, int channelId, long recordId, String recordType, String region, String recordPath, int mHlsType, String mFilePath, int mEncryptMode, String mPSK, String mUserName, String mPassWord) {
        LCLogger.d(tag, "11111LCSDK startDownload start");
        this.mDownloadTag++;
        this.mId = mId;
        this.mHlsType = mHlsType;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        // The lookup uses cloudDeviceId when it is non-empty and falls back to the serial number
        // when it is null or empty.
        String queryDeviceId = !TextUtils.isEmpty(cloudDeviceId) ? cloudDeviceId : mDeviceSn;
        LCLogger.d(tag, "22222LCSDK startDownload start " + this.mDownloadTag);
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(queryDeviceId, channelId, recordId, recordType, region, recordPath, this.mDownloadTag, this.mId, this.mMyHandler);
    }

    /**
     * Sets mImage and mFrameRate, so that the type-2 branch later calls startDownloadCloudImages
     * with this frame rate. param.devicePid is sent with the request, so param must be non-null.
     */
    public void startDownloadCloudImages(LCSDK_StreamCloudParam param, int mId, String mDeviceSn, int channelId, long recordId, String recordType, String region, String recordPath, int mHlsType, String mFilePath, int mEncryptMode, String mPSK, String mUserName, String mPassWord, int mFrameRate) {
        this.mDownloadTag++;
        this.mId = mId;
        this.mHlsType = mHlsType;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        this.mFrameRate = mFrameRate;
        this.mImage = true;
        RestApi.getInstance().queryGenerateRecordUrlById(mDeviceSn, channelId, mPSK, recordId, recordType, region, recordPath, this.mDownloadTag, this.mId, this.mMyHandler, param.devicePid);
    }

    /**
     * Same request as startDownloadCloudImages, but it leaves mImage and mFrameRate as they are.
     */
    public void startDownloadCloudRecordFile(LCSDK_StreamCloudParam param, int mId, String mDeviceSn, int channelId, long recordId, String recordType, String region, String recordPath, int mHlsType, String mFilePath, int mEncryptMode, String mPSK, String mUserName, String mPassWord) {
        this.mDownloadTag++;
        this.mId = mId;
        this.mHlsType = mHlsType;
        this.mFilePath = mFilePath;
        this.mEncryptMode = mEncryptMode;
        this.mPSK = mPSK;
        this.mUserName = mUserName;
        this.mPassWord = mPassWord;
        this.mDeviceSn = mDeviceSn;
        RestApi.getInstance().queryGenerateRecordUrlById(mDeviceSn, channelId, mPSK, recordId, recordType, region, recordPath, this.mDownloadTag, this.mId, this.mMyHandler, param.devicePid);
    }

    /**
     * Stores the record window, channel, record type and stream mode, with main mapping to 1 and
     * anything else to 2. On a new thread it then passes loginHandle as a decimal string to the
     * two-argument startDownloadInside with type 3. That path reports failures with type 3, not
     * 99.
     */
    public void startDownloadDHDevRecordFile(int mId, long loginHandle, String mFilePath, int mChannelId, LCSDK_StatusCode.STREAMMODE streamCode, long mStartTime, long mEndTime, int mRecordType) {
        LCLogger.d(tag, "startDownloadDHDevRecord , index : [" + mId + "],FilePath : [" + mFilePath + "],loginHandle : [" + loginHandle + "],channelId : [" + mChannelId + "], streammode : [" + streamCode + "],  RecordType : [" + mRecordType + "], startTime : [" + mStartTime + "],endTime : " + mEndTime);
        this.mDownloadTag++;
        this.mId = mId;
        this.mFilePath = mFilePath;
        this.mChannelId = mChannelId;
        this.mStreamMode = 1;
        if (!streamCode.equals(LCSDK_StatusCode.STREAMMODE.STREAM_MAIN)) {
            this.mStreamMode = 2;
        }
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mRecordType = mRecordType;

        this.mUUID = Utils.generateUUID();
        LCLogger.d("startDownloadDHDevRecord", this.mUUID + "_downBegin_" + System.currentTimeMillis());

        new Thread(new Runnable() {
            @Override
            public void run() {
                LCSDK_Download.forwardDownloadInside(LCSDK_Download.this, String.valueOf(loginHandle));
            }
        }, "Thread_getDHHandle").start();
    }

    public void startRDVideoDownload(int mId, String filePath, String ipAddr, String fileName) {

        StringBuffer url = new StringBuffer("http://").append(ipAddr).append(fileName);
        LCLogger.d("startRDVideoDownload", "filePath:"+filePath+",ipAddress:"+ipAddr+",fileId: "+fileName);
        // Uses none of the stored fields and leaves mDownloadTag unchanged, so no pending reply is
        // cancelled.
        DownloadManager.startStdHttpDownload(mId, filePath, 1, url.toString(), false);
    }

    /**
     * The tag is incremented first, so an address reply that arrives after the stop does not start
     * a download.
     */
    public boolean stopDownload(int index) {
        this.mDownloadTag++;
        return DownloadManager.stopDownload(index);
    }

    /**
     * Static entry point that skips the address lookup. The caller supplies the URL, and the
     * current RestApi token and the shared mTimeOut are added.
     */
    public static boolean startDownload(int index, String url, String host, int hlsType, String hostPrefix, String filePath, int encryptMode, String encryptKey, String userName, String password, String deviceSn) {
        String token = RestApi.getInstance().getToken();
        return DownloadManager.startDownload(index, filePath, url, host, hlsType, encryptMode, encryptKey, 1, mTimeOut, hostPrefix, token, deviceSn, userName, password);
    }

    /**
     * Called through forwardDownloadInside. It reads mChannelId, mStreamMode, mStartTime, mEndTime
     * and mRecordType, which startDownloadDHDevRecordFile sets before starting the thread.
     */
    private void startDownloadInside(String callId, int downloadType) {
        if (callId == null || this.mFilePath == null) {
            LCLogger.d(tag, "LCSDK_Download, get netSdkHandler error! param  or filePath is null");
            if (mListener != null) {
                mListener.onDownloadState(this.mId, "-1", 3);
                return;
            }
            return;
        }
        // The handle string is kept in mNetSdkHandler and passed to DownloadManager unchanged.
        this.mNetSdkHandler = callId;
        LCLogger.d(tag, "LCSDK_Download, get netSdkHandler ");
        // only type 3 starts a download; any other type is reported as a failure
        boolean bRet = 3 == downloadType && DownloadManager.startDownloadDHDevRecordFile(this.mId, this.mFilePath, this.mNetSdkHandler, this.mChannelId, this.mStreamMode, this.mStartTime, this.mEndTime, this.mRecordType, 1);
        if (!bRet && mListener != null) {
            LCLogger.d(tag, "LCSDK_Download, retval of startDownloadDHDevRecordFile is false");
            mListener.onDownloadState(this.mId, "-1", 3);
        }
    }
}
