package com.lorreno.open_sdk.utils;

import util.StringAppender;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import util.LogOutlines;
import util.LogUtils;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringBuilderFactory;

public final class LCOpenSDKP2PUtils {
    private static final String TAG = "LCOpenSDKP2PUtils------------";
    /**
     * Single shared instance; the static builders reach the private getP2PPort through it because
     * that method is an instance method.
     */
    public static final LCOpenSDKP2PUtils INSTANCE = new LCOpenSDKP2PUtils();

    private LCOpenSDKP2PUtils() {
    }

    /**
     * Live-view address, or null when no local port is obtained. Channel numbers come in
     * zero-based, so channelNo 0 becomes channel=1 in the URL. protoType is compared with the RTSP
     * ordinal, and any other value takes the HTTP ".xav" branch.
     */
    public static final String getP2PPlayAddress(String token, String deviceSn, int channelNo, int urlEncryptType, int streamType, int protoType, Device device, String linkType, int imagesize, long trackId) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(linkType, "linkType");
        String playAddress = null;
        LCLogger.d(TAG, "getP2PPort deviceToString : " + device);
        // A device counts as behind an NVR only when its real link is exactly "NVR" and NVR info
        // is present, so the getNvrDeviceInfo() dereferences that follow cannot hit null.
        boolean isNVRDevice = Intrinsics.areEqual(device.getRealLink(), "NVR") && device.getNvrDeviceInfo() != null;
        Object deviceProductType = isNVRDevice ? device.getNvrDeviceInfo() : device.getPlatForm();
        // For NVR devices the port is requested for the NVR's own serial and product id, while the
        // HTTP URL below still names the child device through &device= and &pid=.
        String lookupDeviceSn = isNVRDevice ? device.getNvrDeviceInfo().deviceId : deviceSn;
        String productId = isNVRDevice ? device.getNvrDeviceInfo().productId : device.getProductId();
        Object deviceP2PPort = isNVRDevice ? device.getNvrDeviceInfo() : device.getP2pPort();
        int channelNumber = 0;
        // channelNumber stays 0 unless the stream info carries a numeric channel id; "3" gives 3,
        // while a non-numeric id leaves 0.
        if (device.getStreamInfo() != null && device.getStreamInfo().channelId != null && LCSDK_Utils.isNumeric(device.getStreamInfo().channelId)) {
            channelNumber = Integer.parseInt(device.getStreamInfo().channelId);
        }
        int currentPort = INSTANCE.getP2PPort(lookupDeviceSn, productId, channelNumber, streamType, trackId);
        LCLogger.d(TAG, " realPlay getP2PPort  : " + currentPort + "  deviceSn:" + lookupDeviceSn);
        // A port of 0 means the tunnel lookup failed; playAddress then stays null and is logged
        // and returned as null.
        if (currentPort != 0) {
            String urlExtraParam = "";
            if (protoType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal()) {
                int channel = channelNo + 1;
                String imagesizeParam = imagesize > 0 ? LogUtils.concat(imagesize, "&imagesize=") : urlExtraParam;
                StringBuilder builder = LogOutlines.newBuilder("rtsp://127.0.0.1:", currentPort, "/cam/realmonitor?channel=", channel, "&subtype=");
                // In the RTSP form urlEncryptType is written as given, unlike the HTTP form below,
                // which maps it to other values.
                StringBuilderFactory.appendPair(builder, streamType, "&encrypt=", urlEncryptType, "&proto=Private3");
                playAddress = builder.append(imagesizeParam).toString();
                LogOutlines.logString(" realPlay p2purl for rtsp : ", playAddress, TAG);
            } else {
                String playAddress2;
                // linkType "second" selects the visualtalk stream path; any other value, including
                // an empty one, selects the normal realmonitor path.
                if (linkType.equals("second")) {
                    playAddress2 = LogOutlines.finishWithInt(LogOutlines.newBuilder("127.0.0.1:", currentPort, "/live/visualtalk.xav?channel=", channelNo + 1, "&subtype="), streamType, "&audioType=1");
                } else {
                    playAddress2 = LogOutlines.finishWithInt(LogOutlines.newBuilder("127.0.0.1:", currentPort, "/live/realmonitor.xav?channel=", channelNo + 1, "&subtype="), streamType, "&audioType=1");
                }
                if (isNVRDevice) {
                    playAddress2 = StringAppender.concat3(playAddress2, "&device=", device.getDeviceId());
                }
                if (isNVRDevice && !TextUtils.isEmpty(device.getProductId())) {
                    playAddress2 = StringAppender.concat3(playAddress2, "&pid=", device.getProductId());
                }
                // Maps the encryption type for the HTTP form: 1 is sent as encrypt=2, 3 and 4 pass
                // through unchanged, and any other value, such as 0, adds no encrypt parameter.
                if (urlEncryptType == 1) {
                    playAddress2 = StringAppender.concat(playAddress2, "&encrypt=2");
                } else if (urlEncryptType == 3) {
                    playAddress2 = StringAppender.concat(playAddress2, "&encrypt=3");
                } else if (urlEncryptType == 4) {
                    playAddress2 = StringAppender.concat(playAddress2, "&encrypt=4");
                }
                if (imagesize > 0) {
                    urlExtraParam = LogUtils.concat(imagesize, "&imagesize=");
                }
                // The proto marker always comes before the optional image size parameter.
                playAddress = StringAppender.concat(StringAppender.concat(playAddress2, "&proto=Private3"), urlExtraParam);
                LogOutlines.logString(" realPlay p2purl for http : ", playAddress, TAG);
            }
        }
        LogOutlines.logString(" return p2p playAddress : ", playAddress, TAG);
        return playAddress;
    }

    /**
     * Asks LoginManager for the local tunnel port of one device; the callers treat a returned 0 as
     * failure.
     */
    private final int getP2PPort(String deviceSN, String devicePid, int channel, int subtype, long trackId) {
        // Holder arrays passed to LoginManager as output slots; this method reports only the
        // returned int.
        int[] port = {0, 0};
        int[] outerTime = {0};
        // The LOG_PLAY_STEP lines bracket the port request with timestamps keyed by trackId, so
        // the time the lookup took can be read from the log.
        LCLogger.d("LOG_PLAY_STEP", trackId + "_P2P_GetUrlBegin2_" + System.currentTimeMillis());
        StringBuilder devices = new StringBuilder();
        // Hand-built JSON for one device with Type 1, port 0 and empty credentials, so only the
        // serial and product id identify it. Both values are inserted without escaping, so they
        // must not contain quotes or backslashes.
        devices.append("{\"Sn\":\"" + deviceSN + "\",");
        devices.append("\"Type\":1,\"Port\":0,\"User\":\"\",\"Pwd\":\"\",");
        devices.append("\"Pid\":\"" + devicePid + "\"}");
        LCLogger.d("GetP2PUrlTask", "getP2pPort" + devices);
        int localPort = LoginManager.getInstance().getP2PPort(devices.toString(), port, 5000, outerTime);
        LCLogger.d("LOG_PLAY_STEP", trackId + "_P2P_GetUrlEnd2_" + System.currentTimeMillis());
        LCLogger.d("GetP2PUrlTask", " deviceSn:" + deviceSN + " localPort  : " + localPort + ' ');
        return localPort;
    }

    public final String getEasy4ipP2PPlayAddress(String token, String deviceSn, int channelNo, int streamType, Device device) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
        Intrinsics.checkNotNullParameter(device, "device");
        // The port falls back in order from the device port to the stream port to 37777; for
        // example, a device port of 0 and a stream port of 554 put 554 in the JSON.
        int port = device.getPort() != 0 ? device.getPort() : device.getStreamPort() != 0 ? device.getStreamPort() : 37777;
        JSONArray devicesJson = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Sn", deviceSn);
            jsonObject.put("Type", 0);
            jsonObject.put("Port", port);
            jsonObject.put("User", device.getDevLoginName());
            jsonObject.put("Pwd", device.getDevLoginPassword());
            jsonObject.put("Pid", device.getProductId());
            devicesJson.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The device is registered with LoginManager before its port is requested; the playback
        // variant below does not register first.
        LoginManager.getInstance().addDevices(devicesJson.toString());
        int currentPort2 = LoginManager.getInstance().getP2PPort(jsonObject.toString(), 5000);
        if (currentPort2 != 0) {
            String devLoginUsr = device.getDevLoginName();
            String devLoginPwd = device.getDevLoginPassword();
            int channel = channelNo + 1;
            // Encryption here depends only on device.isEncrypt(), which gives encrypt=1 or no
            // parameter at all.
            String encryptStr = device.isEncrypt() ? "&encrypt=1" : "";
            StringBuilder builder = StringBuilderFactory.newBuilder("rtsp://", devLoginUsr, ":", devLoginPwd, "@127.0.0.1:");
            StringBuilderFactory.appendPair(builder, currentPort2, "/cam/realmonitor?channel=", channel, "&subtype=");
            String playAddress = builder.append(streamType).append(encryptStr).append("&proto=Private3").toString();
            // login name and password are left out of the log
            LogOutlines.logString(" easy4ip realplay address : ", playAddress.substring(playAddress.lastIndexOf("@127.0.0.1:") + 1), TAG);
            return playAddress;
        }
        StringBuilderFactory.logValue(currentPort2, " easy4ip getPort result : ", TAG);
        return null;
    }

    /**
     * Playback RTSP address for easy4ip devices over a start and end time, both passed into the
     * URL exactly as given; the port fallback and credential embedding match the live variant.
     */
    public final String getEasy4ipP2pPlayAddress(String token, String deviceSn, int channelNo, String startTime, String endTime, Device device) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
        Intrinsics.checkNotNullParameter(device, "device");
        int port = device.getPort() != 0 ? device.getPort() : device.getStreamPort() != 0 ? device.getStreamPort() : 37777;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Sn", deviceSn);
            jsonObject.put("Type", 0);
            jsonObject.put("Port", port);
            jsonObject.put("User", device.getDevLoginName());
            jsonObject.put("Pwd", device.getDevLoginPassword());
            jsonObject.put("Pid", device.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int currentPort = LoginManager.getInstance().getP2PPort(jsonObject.toString(), 15000);
        if (currentPort != 0) {
            new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
            String devLoginUsr = device.getDevLoginName();
            String devLoginPwd = device.getDevLoginPassword();
            int channel = channelNo + 1;
            String encryptStr = device.isEncrypt() ? "&encrypt=1" : "";
            StringBuilder builder = StringBuilderFactory.newBuilder("rtsp://", devLoginUsr, ":", devLoginPwd, "@127.0.0.1:");
            // Playback uses the /cam/playback path, with starttime and endtime in place of
            // subtype.
            StringBuilderFactory.appendPair(builder, currentPort, "/cam/playback?channel=", channel, "&starttime=");
            String playAddress = LogOutlines.finishWithStrings(builder, startTime, "&endtime=", endTime, encryptStr);
            // login name and password are left out of the log
            LogOutlines.logString(" easy4ip playback address : ", playAddress.substring(playAddress.lastIndexOf("@127.0.0.1:") + 1), TAG);
            return playAddress;
        }
        StringBuilderFactory.logValue(currentPort, " easy4ip playback getPort result : ", TAG);
        return null;
    }

    /**
     * Timed playback through the tunnel. The caller decides isNVRDevice, and when it is true
     * getNvrDeviceInfo() must be non-null, or the first lines throw NullPointerException.
     */
    public static final String getP2PPlayAddress(String token, String deviceSn, int channelNo, boolean subServiceOff, boolean iNewEncrypt, int urlEncryptType, int streamType, String startTime, String endTime, int protoType, Device device, long trackId, boolean isNVRDevice) {
        String realPlaybackUrl;
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
        Intrinsics.checkNotNullParameter(device, "device");
        String deviceSn2 = isNVRDevice ? device.getNvrDeviceInfo().deviceId : deviceSn;
        String productId = isNVRDevice ? device.getNvrDeviceInfo().productId : device.getProductId();
        Object deviceP2PPort = isNVRDevice ? device.getNvrDeviceInfo() : device.getP2pPort();
        Object deviceProductType = isNVRDevice ? device.getNvrDeviceInfo() : device.getPlatForm();
        int channelNumber = 0;
        if (device.getStreamInfo() != null && device.getStreamInfo().channelId != null && LCSDK_Utils.isNumeric(device.getStreamInfo().channelId)) {
            channelNumber = Integer.parseInt(device.getStreamInfo().channelId);
        }
        int currentPort = INSTANCE.getP2PPort(deviceSn2, productId, channelNumber, 0, trackId);
        StringBuilderFactory.logValue(currentPort, " realPlay getP2PPort  : ", TAG);
        if (currentPort == 0) {
            return null;
        }
        if (protoType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal()) {
            String urlExtraParam;
            // RTSP encryption comes from the two flags and not from urlEncryptType. iNewEncrypt
            // takes priority and gives encrypt=4; otherwise subServiceOff gives encrypt=1, and
            // with neither flag no parameter is added.
            if (iNewEncrypt) {
                urlExtraParam = "&encrypt=4";
            } else {
                urlExtraParam = subServiceOff ? "&encrypt=1" : "";
            }
            StringBuilder builder = LogOutlines.newBuilder("rtsp://127.0.0.1:", currentPort, "/cam/playback?channel=", channelNo + 1, "&subtype=");
            StringAppender.appendAll(builder, streamType, "&starttime=", startTime, "&endtime=");
            realPlaybackUrl = StringBuilderFactory.finish(endTime, urlExtraParam, builder);
            LogOutlines.logString(" p2purl for rtsp playback : ", realPlaybackUrl, TAG);
        } else {
            // HTTP playback path; unlike the live HTTP form, it adds neither a proto marker nor an
            // image size parameter.
            StringBuilder builder = LogOutlines.newBuilder("127.0.0.1:", currentPort, "/vod/playback.xav?channel=", channelNo + 1, "&subtype=");
            StringAppender.appendAll(builder, streamType, "&starttime=", startTime, "&endtime=");
            realPlaybackUrl = builder.append(endTime).toString();
            if (isNVRDevice) {
                realPlaybackUrl = StringAppender.concat3(realPlaybackUrl, "&device=", device.getDeviceId());
            }
            if (isNVRDevice && !TextUtils.isEmpty(device.getProductId())) {
                realPlaybackUrl = StringAppender.concat3(realPlaybackUrl, "&pid=", device.getProductId());
            }
            // Same mapping as the live HTTP form: 1 becomes encrypt=2, 3 and 4 are unchanged, and
            // other values add nothing.
            if (urlEncryptType == 1) {
                realPlaybackUrl = StringAppender.concat(realPlaybackUrl, "&encrypt=2");
            } else if (urlEncryptType == 3) {
                realPlaybackUrl = StringAppender.concat(realPlaybackUrl, "&encrypt=3");
            } else if (urlEncryptType == 4) {
                realPlaybackUrl = StringAppender.concat(realPlaybackUrl, "&encrypt=4");
            }
            LogOutlines.logString(" p2purl for http playback : ", realPlaybackUrl, TAG);
        }
        return realPlaybackUrl;
    }

    /**
     * Playback of one recorded file named by fileId, with the same isNVRDevice precondition. For a
     * device not behind an NVR, the port is looked up by device.getDeviceId() rather than the
     * deviceSn argument.
     */
    public static final String getP2PPlayAddress(String token, String deviceSn, int encryptType, String fileId, int protoType, Device device, long trackId, boolean isNVRDevice) {
        String realLocalPlaybackUrl;
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(deviceSn, "deviceSn");
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(device, "device");
        String deviceSn2 = isNVRDevice ? device.getNvrDeviceInfo().deviceId : device.getDeviceId();
        String productId = isNVRDevice ? device.getNvrDeviceInfo().productId : device.getProductId();
        Object deviceProductType = isNVRDevice ? device.getNvrDeviceInfo() : device.getPlatForm();
        Object deviceP2PPort = isNVRDevice ? device.getNvrDeviceInfo() : device.getP2pPort();
        int channelNumber = 0;
        if (device.getStreamInfo() != null && device.getStreamInfo().channelId != null && LCSDK_Utils.isNumeric(device.getStreamInfo().channelId)) {
            channelNumber = Integer.parseInt(device.getStreamInfo().channelId);
        }
        int currentPort = INSTANCE.getP2PPort(deviceSn2, productId, channelNumber, 0, trackId);
        StringBuilderFactory.logValue(currentPort, " localPlayBack getP2PPort  : ", TAG);
        if (currentPort == 0) {
            return null;
        }
        if (protoType == LCOpenSDK_PlayWindow.ProtoType.RTSP.ordinal()) {
            // The RTSP form puts fileId straight after the port and always appends encrypt with
            // the raw encryptType, including 0.
            realLocalPlaybackUrl = StringAppender.newBuilder("rtsp://127.0.0.1:", currentPort, "/", fileId, "&encrypt=").append(encryptType).toString();
            LogOutlines.logString(" local playback p2purl for rtsp : ", realLocalPlaybackUrl, TAG);
        } else {
            // The HTTP form joins fileId to the path with "/", and the extra parameters then
            // follow directly with "&".
            realLocalPlaybackUrl = "127.0.0.1:" + currentPort + "/vod/playback.xav/" + fileId;
            if (isNVRDevice) {
                realLocalPlaybackUrl = StringAppender.concat3(realLocalPlaybackUrl, "&device=", device.getDeviceId());
            }
            if (isNVRDevice && !TextUtils.isEmpty(device.getProductId())) {
                realLocalPlaybackUrl = StringAppender.concat3(realLocalPlaybackUrl, "&pid=", device.getProductId());
            }
            if (encryptType == 1) {
                realLocalPlaybackUrl = StringAppender.concat(realLocalPlaybackUrl, "&encrypt=2");
            } else if (encryptType == 3) {
                realLocalPlaybackUrl = StringAppender.concat(realLocalPlaybackUrl, "&encrypt=3");
            } else if (encryptType == 4) {
                realLocalPlaybackUrl = StringAppender.concat(realLocalPlaybackUrl, "&encrypt=4");
            }
            LogOutlines.logString(" local playback p2purl for http : ", realLocalPlaybackUrl, TAG);
        }
        return realLocalPlaybackUrl;
    }
}
