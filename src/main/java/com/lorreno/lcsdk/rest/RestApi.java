/*
 * Requests take one of two routes: typed request classes go straight through send, while civil
 * calls name a method, serialize their params with Gson and come back through CivilCall.Reply,
 * which reads the data object into a given class. Address answers then pass through toUrlData,
 * which stamps timing and throws when no address came back. The asynchronous wrappers run on
 * CustomExecutor and turn a BusinessException into an error code inside the posted object, except
 * the two cloud URL queries, which call the client directly. init must run first, and mToken is
 * refreshed by successful responses.
 */
package com.lorreno.lcsdk.rest;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.client.CivilApiRequest_inside;
import com.lorreno.lc_common.rest.client.CivilApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewClient_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside;
import com.lorreno.lc_common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside;
import com.lorreno.lc_common.rest.client.api.GetRealTransferStream_inside;
import com.lorreno.lc_common.rest.client.api.GetTransferStream_inside;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.login.ServerInfo;
import com.lorreno.lcsdk.source.LCDevThumbFileSource;
import com.lorreno.lcsdk.source.LCDevThumbTimeSource;
import com.lorreno.lcsdk.utils.PlayWindowUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The lcsdk layer's calls to the platform's signed REST service: stream addresses (live, talk, device record by
 * time and by file), record and cloud-disk URLs, and the server configuration. Every call goes through one
 * HsviewClient_inside set up by init; a failed call throws BusinessException with the service's error code (the
 * HTTP code when the service did not answer 200). The asynchronous calls answer on the caller's Handler with
 * arg1 = the caller's id and arg2 = its request tag, and fetch the device password first when none is given.
 */
public final class RestApi {
    private static final String TAG = "RestApi";
    /**
     * Passed as the timeout argument of every client request in this class.
     */
    private static final int TIMEOUT = 10000;
    /** Answer to a record / cloud-disk URL request, and to a device record address request by file. */
    public static final int TYPE_RECORD_URL = 2;
    /**
     * Message what for queryGetCloudDiskRecordUrlById answers.
     */
    public static final int TYPE_CLOUD_DISK_URL = 8;
    /**
     * Message what for a by-file record address when protoType is anything but 1.
     */
    public static final int TYPE_RECORD_ADDRESS = 1;
    /**
     * Message what for a by-file record address when protoType is 1 (DHHTTP).
     */
    public static final int TYPE_RECORD_ADDRESS_DHHTTP = 6;
    /**
     * Message what for getRecordImageAddressByTime; its arg1 is always 0.
     */
    public static final int TYPE_THUMB_BY_TIME = 9;
    /**
     * Message what for getRecordImageAddressByFileId; its arg1 is likewise always 0.
     */
    public static final int TYPE_THUMB_BY_FILE = 10;

    /**
     * Holds the lazy singleton accessor that getInstance forwards to.
     */
    public static final Companion Companion = new Companion();
    /**
     * Volatile so that a thread skipping the lock in Companion.getInstance still sees a fully
     * built instance.
     */
    private static volatile RestApi sInstance;

    /**
     * One client serves every call and every thread; init changes its host and credentials for all
     * of them at once.
     */
    private final HsviewClient_inside mClient = new HsviewClient_inside();
    private final Gson mGson = new Gson();
    private volatile String mHost = "";
    /**
     * Written only by send after a successful response that carries a session id; a response with
     * an empty id leaves the old token in place.
     */
    private volatile String mToken = "";
    /**
     * Never null: loginRemoteServers swaps a null argument for an empty array.
     */
    private volatile ProxySeverParameter[] mServers = new ProxySeverParameter[0];

    private RestApi() {
    }

    public static RestApi getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public RestApi getInstance() {
            // The first check runs without the lock to keep the common path cheap; the second,
            // inside the lock, stops two threads that both saw null from building two instances.
            if (sInstance == null) {
                synchronized (RestApi.class) {
                    if (sInstance == null) {
                        sInstance = new RestApi();
                    }
                }
            }
            return sInstance;
        }
    }

    /** Sets the platform host ("host:port"; HTTPS on port 443) and the user the requests are signed with. */
    public void init(String host, int port, String userName, String password) {
        // A positive port is appended, e.g. host "api" with 8080 gives "api:8080"; a port of 0 or
        // below leaves the host bare.
        mHost = port > 0 ? host + ":" + port : host;
        // Only port 443 selects HTTPS; any other port, 8443 included, uses HTTP.
        mClient.setHost(mHost, port == 443 ? HsviewClient_inside.PROTO_HTTPS : HsviewClient_inside.PROTO_HTTP);
        mClient.setAuth(userName, password);
    }

    public String getHost() {
        return mHost;
    }

    /** The session token the service handed out with its last answer ("" before any). */
    public String getToken() {
        return mToken;
    }

    /**
     * Always reports true; it only stores the list.
     */
    public boolean loginRemoteServers(ProxySeverParameter[] servers) {
        mServers = servers != null ? servers : new ProxySeverParameter[0];
        return true;
    }

    public boolean resetAllAliveLogin() {
        // Calls the static reset on the client class rather than on mClient, and always reports
        // true.
        HsviewClient_inside.resetAllAliveLogin();
        return true;
    }

    /** The servers of the given type (0: all) that the platform names. */
    public List<ServerInfo> getServerConfig(int type) {
        JSONObject params = new JSONObject();
        // JSONObject.put declares a checked exception, so it is caught here and ignored.
        try {
            params.put("type", type);
        } catch (Exception ignored) {
        }
        try {
            // Any failure, including a missing data object or a missing servers list, yields an
            // empty list, so callers cannot tell an error from a platform with no servers of that
            // type.
            ServerList list = civil("civil.server.GetServerConfig", params.toString(), ServerList.class);
            return list.servers != null ? list.servers : new ArrayList<>();
        } catch (BusinessException e) {
            LCLogger.e(TAG, "getServerConfig failed " + e.errorCode);
            return new ArrayList<>();
        }
    }

    public URLData getRealPlayAddress(String deviceSn, int channelId, int streamMode, int encryptMode, int isOPT, long context,
                                      boolean isSharedLink, String skipAuth, boolean isTls, String requestId,
                                      ProxySeverParameter severParameter, int isAssistFrame, int imageSize, String devicePid,
                                      int audioType) {
        GetRealTransferStream_inside request = new GetRealTransferStream_inside();
        request.data.deviceId = deviceSn;
        // Only deviceId, channelId, streamId, encryptType and the request id go into the request,
        // with numbers as decimal text, e.g. stream mode 1 as "1".
        request.data.channelId = String.valueOf(channelId);
        request.data.streamId = String.valueOf(streamMode);
        request.data.encryptType = String.valueOf(encryptMode);
        request.setRequestId(requestId);
        // send throws on transport, HTTP or API failure, so reaching the next line means the call
        // succeeded.
        GetRealTransferStream_inside.Response response = send(request);
        // A null data section becomes a null url, which toUrlData turns into BusinessException -1.
        return toUrlData(response.data != null ? response.data.resource : null, null, response);
    }

    public URLData asynGetTalkPlayAddress(String deviceSn, int channelId, int subType, int encryptMode, String deviceType,
                                          String talkType, String protoRequest, boolean isSharedLink, boolean isAudioEncode,
                                          boolean isTls, String requestId, ProxySeverParameter severParameter,
                                          boolean isAssistInfo, String devicePid, int audioType) {
        GetTransferStream_inside request = new GetTransferStream_inside();
        request.data.devId = deviceSn;
        // The channel goes into a path-like optional field, e.g. channel 2 gives "talk/2".
        request.data.optional = "talk/" + channelId;
        request.setRequestId(requestId);
        GetTransferStream_inside.Response response = send(request);
        // This response names its address field Resource, capitalized, unlike the live one.
        return toUrlData(response.data != null ? response.data.Resource : null, null, response);
    }

    public URLData getRecordPlayAddress(int channelId, String deviceSn, String subType, long startTime, long endTime,
                                        int encryptMode, int isOPT, String context, boolean isTls, String requestId,
                                        ProxySeverParameter severParameter, String devicePid, int flowMode, boolean flowTimeLimit) {
        GetPlaybackTransferStreamUrlByTime_inside.RequestData data = new GetPlaybackTransferStreamUrlByTime_inside.RequestData();
        data.deviceId = deviceSn;
        data.channelId = String.valueOf(channelId);
        data.productId = devicePid;
        data.streamId = subType;
        // Only isOPT 1 asks for dhhttp; 0 or any other value asks for rtsp.
        data.type = isOPT == 1 ? "dhhttp" : "rtsp";
        data.encrypt = String.valueOf(encryptMode);
        // The times are sent as the decimal text of the given longs, unchanged, so the caller
        // supplies them in the unit the service expects.
        data.startTime = String.valueOf(startTime);
        data.endTime = String.valueOf(endTime);
        data.flowMode = flowMode;
        data.flowTimeLimit = flowTimeLimit;
        // The by-time answer is read with the by-file response class, which supplies the resource
        // and quic_resource fields both calls use.
        GetPlaybackTransferStreamUrlByFile_inside.ResponseData answer =
                civil("civil.stream.GetPlaybackTransferStreamUrlByTime", mGson.toJson(data), GetPlaybackTransferStreamUrlByFile_inside.ResponseData.class);
        // Civil paths pass no response object, so the timing fields of the URLData stay unset.
        return toUrlData(answer.resource, answer.quic_resource, null);
    }

    public URLData getRecordPlayAddressEx(String deviceSn, int channelId, String fileId, int encryptMode, int isOPT, long context,
                                          boolean isTls, String requestId, ProxySeverParameter severParameter, String devicePid) {
        GetPlaybackTransferStreamUrlByFile_inside.RequestData data = new GetPlaybackTransferStreamUrlByFile_inside.RequestData();
        data.deviceId = deviceSn;
        data.channelId = String.valueOf(channelId);
        data.productId = devicePid;
        data.recordId = fileId;
        data.type = isOPT == 1 ? "dhhttp" : "rtsp";
        data.encrypt = String.valueOf(encryptMode);
        GetPlaybackTransferStreamUrlByFile_inside.ResponseData answer =
                civil("civil.stream.GetPlaybackTransferStreamUrlByFile", mGson.toJson(data), GetPlaybackTransferStreamUrlByFile_inside.ResponseData.class);
        return toUrlData(answer.resource, answer.quic_resource, null);
    }

    /**
     * The address of a device record by file, answered on the handler: what 6 for DHHTTP (protoType 1), else 1, with a
     * URLData whose url holds the error code on failure. With no password the device password is fetched first.
     */
    public Future<?> getRecordPlayAddressEx(String password, String deviceSn, int channelId, String fileId, int encryptMode,
                                            int protoType, String context, boolean isTls, int tag, Handler handler, int id,
                                            boolean isLocal, String devicePid, ProxySeverParameter severParameter, String quic) {
        // The returned Future lets the caller cancel the task; the answer itself comes only
        // through the handler.
        return CustomExecutor.getInstance().submit(() -> {
            String pid = devicePid != null ? devicePid : "";
            // A null password goes in as "", and when getDevPassword returns false the task ends
            // without posting an address message.
            if (!PlayWindowUtils.getDevPassword(password != null ? password : "", deviceSn, pid, channelId, tag, handler, null)) {
                return;
            }
            URLData urlData;
            try {
                // The caller's context string goes in as the request id, and the long context as
                // 0.
                urlData = getRecordPlayAddressEx(deviceSn, channelId, fileId, encryptMode, protoType, 0L, isTls, context, severParameter, pid);
            } catch (BusinessException e) {
                urlData = new URLData();
                // The error code replaces the url, e.g. an HTTP 500 answer gives url "500" and an
                // empty address gives "-1", so the receiver tells a failure apart only by the
                // url's content.
                urlData.setUrl(String.valueOf(e.errorCode));
            }
            // Set on both the success and the failure object, so the flag always arrives.
            urlData.setLocal(isLocal);
            // arg1 carries the caller's id and arg2 the tag, so one handler can sort answers from
            // many requests.
            handler.obtainMessage(protoType == 1 ? TYPE_RECORD_ADDRESS_DHHTTP : TYPE_RECORD_ADDRESS, id, tag, urlData).sendToTarget();
        });
    }

    /**
     * The URL and token of a cloud record, answered on the handler as what 2 with a ResponseData (url holds the error
     * code on failure). With no psk the device password is fetched first.
     */
    public Future<?> queryGenerateRecordUrlById(String deviceSn, int channelId, String psk, long recordId, String recordType,
                                                String region, String recordPath, int tag, long id, Handler handler, String devicePid) {
        return CustomExecutor.getInstance().submit(() -> {
            String pid = devicePid != null ? devicePid : "";
            // The password step runs only when psk is null or empty; a given psk skips it.
            if (TextUtils.isEmpty(psk) && !PlayWindowUtils.getDevPassword("", deviceSn, pid, channelId, tag, handler, null)) {
                return;
            }
            GenerateRecordUrlById_inside.RequestData data = new GenerateRecordUrlById_inside.RequestData();
            data.deviceId = deviceSn;
            data.channelId = String.valueOf(channelId);
            data.recordId = String.valueOf(recordId);
            data.type = recordType;
            data.region = region;
            data.recordPath = recordPath;
            data.productId = pid;
            // Goes to the client directly rather than through send, so only a null answer is
            // handled here and the token is not refreshed.
            GenerateRecordUrlById_inside.ResponseData answer = mClient.request(data, TIMEOUT);
            if (answer == null) {
                answer = new GenerateRecordUrlById_inside.ResponseData();
                // errorCodeOf turns a zero client code into -1, so the url never reads "0".
                answer.url = String.valueOf(errorCodeOf(mClient));
            }
            // The long id is cast to int, which keeps only its low 32 bits, e.g. 4294967297
            // becomes 1.
            handler.obtainMessage(TYPE_RECORD_URL, (int) id, tag, answer).sendToTarget();
        });
    }

    /** The URL and token of a cloud-disk record, answered on the handler as what 8 with a ResponseData. */
    public Future<?> queryGetCloudDiskRecordUrlById(String deviceSn, int channelId, long fileId, String recordType, String region,
                                                    String recordPath, int tag, long id, Handler handler) {
        // Unlike the record URL query, no password is fetched first.
        return CustomExecutor.getInstance().submit(() -> {
            GetCloudDiskUrlById_inside.RequestData data = new GetCloudDiskUrlById_inside.RequestData();
            data.deviceId = deviceSn;
            data.channelId = String.valueOf(channelId);
            data.fileId = String.valueOf(fileId);
            data.type = recordType;
            data.region = region;
            data.recordPath = recordPath;
            GetCloudDiskUrlById_inside.ResponseData answer = mClient.request(data, TIMEOUT);
            if (answer == null) {
                answer = new GetCloudDiskUrlById_inside.ResponseData();
                answer.url = String.valueOf(errorCodeOf(mClient));
            }
            handler.obtainMessage(TYPE_CLOUD_DISK_URL, (int) id, tag, answer).sendToTarget();
        });
    }

    /** The address of a record thumbnail by file id, answered on the handler as what 10 (URLData, or null on failure). */
    public Future<?> getRecordImageAddressByFileId(int tag, LCDevThumbFileSource source, IotManager iotManager, Handler handler) {
        return CustomExecutor.getInstance().submit(() -> {
            URLData urlData = null;
            try {
                // The thumbnail source supplies the device, file id, encrypt mode and proto; the
                // channel is fixed at 0, and no server or product id is sent.
                urlData = getRecordPlayAddressEx(source.getDid(), 0, source.getFileId(), source.getEncryptMode(), source.isOpt(),
                        0L, source.isTls(), "", null, "");
            } catch (BusinessException e) {
                // The failure is only logged, and null is posted in place of a URLData.
                LCLogger.e(TAG, "getRecordImageAddressByFileId failed " + e.errorCode);
            }
            handler.obtainMessage(TYPE_THUMB_BY_FILE, 0, tag, urlData).sendToTarget();
        });
    }

    /** The address of record thumbnails by time, answered on the handler as what 9 (URLData, or null on failure). */
    public Future<?> getRecordImageAddressByTime(int tag, LCDevThumbTimeSource source, IotManager iotManager, Handler handler) {
        return CustomExecutor.getInstance().submit(() -> {
            URLData urlData = null;
            try {
                // Channel 0, flow mode 0 and no flow time limit are fixed for thumbnails.
                urlData = getRecordPlayAddress(0, source.getDid(), source.getStreamType(), source.getThumbStartTime(),
                        source.getThumbEndTime(), source.getEncryptMode(), source.isOpt(), "", source.isTls(), "", null, "", 0, false);
            } catch (BusinessException e) {
                LCLogger.e(TAG, "getRecordImageAddressByTime failed " + e.errorCode);
            }
            // Posted whether or not the request succeeded.
            handler.obtainMessage(TYPE_THUMB_BY_TIME, 0, tag, urlData).sendToTarget();
        });
    }

    private static int errorCodeOf(HsviewClient_inside client) {
        int code = client.getErrorCode();
        return code != 0 ? code : -1;
    }

    private URLData toUrlData(String url, String quicUrl, HsviewResponse_inside response) {
        URLData urlData = new URLData();
        urlData.setUrl(url);
        urlData.setQuic_url(quicUrl);
        // Stamped with the local clock when built, before the address check.
        urlData.setCurrentTime(System.currentTimeMillis());
        // Timing fields are filled only when a typed response is given; civil paths pass null.
        if (response != null) {
            urlData.setSslTime(response.getSslTime());
            urlData.setTotalTime(response.getTotalTime());
            urlData.setAliveUseType(response.getAliveUseType());
        }
        // Either address alone is enough, e.g. an empty url with a non-empty QUIC url still
        // succeeds.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(quicUrl)) {
            throw new BusinessException(-1, "no stream address");
        }
        return urlData;
    }

    /** Sends a signed request; a response that is not a success throws BusinessException with its code. */
    @SuppressWarnings("unchecked")
    private <T extends HsviewResponse_inside> T send(com.lorreno.lc_common.rest.client.HsviewRequest_inside request) {
        HsviewResponse_inside response;
        try {
            // Any exception from the client, checked or not, becomes BusinessException -1 carrying
            // its text.
            response = mClient.request(request, TIMEOUT);
        } catch (Exception e) {
            throw new BusinessException(-1, e.toString());
        }
        if (response == null) {
            throw new BusinessException(-1, "no response");
        }
        // Checked before the API code, so a non-200 answer reports the HTTP code.
        if (response.getCode() != 200) {
            throw new BusinessException(response.getCode(), response.getDesc());
        }
        // Both API_SUCCESS and 0 count as success.
        if (response.getApiRetCode() != HsviewResponse_inside.API_SUCCESS && response.getApiRetCode() != 0) {
            throw new BusinessException(response.getApiRetCode(), response.getApiRetDesc());
        }
        // The token changes only after every check has passed.
        if (!TextUtils.isEmpty(response.getSessionId())) {
            mToken = response.getSessionId();
        }
        // The cast is unchecked, so a response of another class surfaces as ClassCastException
        // where the caller assigns it.
        return (T) response;
    }

    private <T> T civil(String method, String jsonParams, Class<T> dataClass) {
        CivilCall<T> call = new CivilCall<>(method, jsonParams, dataClass);
        // send applies the same HTTP and API checks and the same token update as the typed calls.
        CivilCall.Reply<T> reply = send(call);
        // A success without a data object still fails, with code -1.
        if (reply.data == null) {
            throw new BusinessException(-1, "no data");
        }
        return reply.data;
    }

    /** A civil request whose params are given as JSON and whose data is read into the given class. */
    private static final class CivilCall<T> extends CivilApiRequest_inside {
        private final String method;
        private final String params;
        private final Class<T> dataClass;

        CivilCall(String method, String params, Class<T> dataClass) {
            this.method = method;
            this.params = params;
            this.dataClass = dataClass;
        }

        @Override
        public boolean build() {
            // Hands the method name and JSON params to the base class's civil builder, and reports
            // its result.
            return buildCivilApi(method, params);
        }

        @Override
        public HsviewResponse_inside createResponse() {
            // Passes dataClass along so that parseData knows which class to read the data into.
            return new Reply<>(dataClass);
        }

        static final class Reply<T> extends CivilApiResponse_inside {
            private final Class<T> dataClass;
            T data;

            Reply(Class<T> dataClass) {
                this.dataClass = dataClass;
            }

            @Override
            public void parseData(JSONObject obj) {
                // Reads the whole data object through its JSON text; fields the class lacks are
                // dropped, and missing ones keep their defaults.
                data = new Gson().fromJson(obj.toString(), dataClass);
            }
        }
    }

    /** The data of civil.server.GetServerConfig. */
    private static final class ServerList {
        /**
         * Filled by Gson from the servers key; when that key is absent it stays null, which
         * getServerConfig turns into an empty list.
         */
        List<ServerInfo> servers;
    }
}
