/*
 * Turns an encrypted play token into a Device filled from the JSON it decrypts to.
 * playTokenToObject checks its three inputs and has LCOpenSDKUtils.INSTANCE decrypt the token into
 * a byte buffer using the device id and key. It decodes the written bytes as UTF-8 and reads
 * required and optional fields into the Device, including the nested streamInfo and nvrDeviceInfo
 * objects. Any exception during decoding or parsing makes it return null instead of a partly
 * filled Device.
 */
package com.lorreno.open_sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorreno.common.log.LCLogger;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;

import java.nio.charset.Charset;

import org.json.JSONObject;

public final class LCOpenSDKDeviceInfoUtil {
    /**
     * The constructor is private, so this is the only instance. playTokenToObject is static and
     * does not need it.
     */
    public static final LCOpenSDKDeviceInfoUtil INSTANCE = new LCOpenSDKDeviceInfoUtil();
    public static final String TAG = "Lcopen_DeviceInfo_Util";

    private LCOpenSDKDeviceInfoUtil() {

    }


    /**
     * Returns null without decrypting when playToken, key or deviceId is null or empty. Otherwise
     * it returns a Device, or null if the decrypted bytes cannot be decoded or a required field is
     * missing or of the wrong type.
     */
    public static final Device playTokenToObject(String playToken, String deviceId, String key) {
        Device device = null;
        if (!TextUtils.isEmpty(playToken)) {
            if (!TextUtils.isEmpty(key)) {
                if (!TextUtils.isEmpty(deviceId)) {
                    device = new Device();
                    // The output buffer is fixed at 500000 bytes, and outLength[0] starts equal to
                    // that size before being passed along with it.
                    byte[] data = new byte[500000];
                    int[] outLength = new int[]{500000};
                    LCOpenSDKUtils instance = LCOpenSDKUtils.INSTANCE;
                    int length = playToken.length();
                    int deviceIdLength = deviceId.length();
                    // decrypted JSON is written into data, its length into outLength[0]
                    instance.decryptPlayToken(playToken, length, deviceId, deviceIdLength, key, key.length(), data, outLength);
                    try {
                        // If outLength[0] is negative or larger than the 500000-byte buffer, the
                        // String constructor throws IndexOutOfBoundsException, which the catch
                        // below turns into a null result.
                        int resLength = outLength[0];
                        Charset charset = Charset.forName("utf-8");
                        String res = new String(data, 0, resLength, charset);


                        LCLogger.d(TAG, "PlayTokenToObject res length = " + resLength);

                        // Text that is not a valid JSON object makes the JSONObject constructor
                        // throw, which also ends in null.
                        JSONObject deviceBody = new JSONObject(res);
                        LCLogger.d(TAG, "deviceBody keys = " + deviceBody.names());
                        // platForm, devLoginName, devLoginPassword, ability, encryptMode and
                        // deviceId are required. getInt and getString throw JSONException when a
                        // key is missing, so a token lacking any of them yields null.
                        device.setPlatForm(deviceBody.getInt("platForm"));
                        device.setDevLoginName(deviceBody.getString("devLoginName"));
                        device.setDevLoginPassword(deviceBody.getString("devLoginPassword"));
                        device.setAbility(deviceBody.getString("ability"));
                        device.setEncryptMode(deviceBody.getInt("encryptMode"));
                        device.setDeviceId(deviceBody.getString("deviceId"));

                        // The remaining top-level keys are optional and checked with has, so the
                        // matching Device setters are simply not called when a key is absent.
                        if (deviceBody.has("salt")) {
                            device.setSalt(deviceBody.getString("salt"));
                        }
                        if (deviceBody.has("streamPort")) {
                            // streamPort is read as a string and parsed, so "554" becomes 554. A
                            // non-numeric value throws NumberFormatException, and the whole result
                            // becomes null.
                            String streamPort = deviceBody.getString("streamPort");
                            device.setStreamPort(Integer.parseInt(streamPort));
                        }
                        if (deviceBody.has("deviceCatalog")) {
                            device.setDeviceCatalog(deviceBody.getString("deviceCatalog"));
                        }
                        if (deviceBody.has("productId")) {
                            device.setProductId(deviceBody.getString("productId"));
                        }
                        if (deviceBody.has("p2pPort")) {
                            device.setP2pPort(deviceBody.getInt("p2pPort"));
                        }
                        if (deviceBody.has("realLink")) {
                            device.setRealLink(deviceBody.getString("realLink"));
                        }
                        if (deviceBody.has("talkLink")) {
                            device.setTalkLink(deviceBody.getString("talkLink"));
                        }
                        if (deviceBody.has("ptzLink")) {
                            device.setPtzLink(deviceBody.getString("ptzLink"));
                        }
                        if (deviceBody.has("tlsEnable")) {
                            device.setTlsEnable(deviceBody.getBoolean("tlsEnable"));
                        }
                        if (deviceBody.has("streamInfo")) {
                            JSONObject streamInfoBody = deviceBody.getJSONObject("streamInfo");
                            LCLogger.d(TAG, "streamInfoBody keys = " + streamInfoBody.names());
                            DeviceInfo.ResponseData.StreamInfo streamInfo = new DeviceInfo.ResponseData.StreamInfo();
                            // assistStream is set to "true" for every token, since no key is read
                            // for it.
                            streamInfo.assistStream = "true";
                            // Inside streamInfo, every key read without a has check is required,
                            // and a missing one discards the whole Device.
                            streamInfo.videoLimit = streamInfoBody.getInt("videoLimit");
                            streamInfo.deviceType = streamInfoBody.getString("deviceType");
                            streamInfo.skipAuth = streamInfoBody.getString("skipAuth");
                            streamInfo.rtspToken = streamInfoBody.getString("rtspToken");
                            streamInfo.timeLimit = streamInfoBody.getBoolean("timeLimit");
                            streamInfo.requestType = streamInfoBody.getString("requestType");
                            streamInfo.encrypt = streamInfoBody.getString("encrypt");
                            streamInfo.type = streamInfoBody.getString("type");
                            streamInfo.endTime = streamInfoBody.getString("endTime");
                            streamInfo.owner = streamInfoBody.getString("owner");
                            streamInfo.duration = streamInfoBody.getString("duration");
                            streamInfo.windowNum = streamInfoBody.getString("windowNum");
                            streamInfo.recordId = streamInfoBody.getString("recordId");
                            streamInfo.startTime = streamInfoBody.getString("startTime");
                            streamInfo.ownerType = streamInfoBody.getString("ownerType");
                            // channelId is read as a number and stored as text, e.g. 2 becomes
                            // "2".
                            streamInfo.channelId = String.valueOf(streamInfoBody.getInt("channelId"));
                            streamInfo.streamId = streamInfoBody.getString("streamId");
                            streamInfo.streamAddr = streamInfoBody.getString("streamAddr");
                            // project, nvrType and nvrEncrypt fall back to empty strings when
                            // absent.
                            streamInfo.project = streamInfoBody.has("project") ? streamInfoBody.getString("project") : "";
                            streamInfo.nvrType = streamInfoBody.has("nvrType") ? streamInfoBody.getString("nvrType") : "";
                            streamInfo.nvrEncrypt = streamInfoBody.has("nvrEncrypt") ? streamInfoBody.getString("nvrEncrypt") : "";
                            device.setStreamInfo(streamInfo);
                        }

                        if (deviceBody.has("nvrDeviceInfo")) {
                            JSONObject nvrDeviceInfoBody = deviceBody.getJSONObject("nvrDeviceInfo");
                            LCLogger.d(TAG, "nvrDeviceInfoBody = " + nvrDeviceInfoBody);
                            DeviceInfo.ResponseData.NvrDeviceInfo nvrDeviceInfoTmp = new DeviceInfo.ResponseData.NvrDeviceInfo();
                            nvrDeviceInfoTmp.ability = nvrDeviceInfoBody.getString("ability");
                            nvrDeviceInfoTmp.platForm = nvrDeviceInfoBody.getInt("platForm");
                            nvrDeviceInfoTmp.productId = nvrDeviceInfoBody.getString("productId");
                            nvrDeviceInfoTmp.connectState = nvrDeviceInfoBody.getString("connectState");
                            nvrDeviceInfoTmp.connectProtocol = nvrDeviceInfoBody.getString("connectProtocol");
                            nvrDeviceInfoTmp.deviceId = nvrDeviceInfoBody.getString("deviceId");
                            nvrDeviceInfoTmp.timestamp = nvrDeviceInfoBody.getString("timestamp");
                            // Only p2pPort and tlsEnable are optional in nvrDeviceInfo, defaulting
                            // to 0 and false. The other seven keys are required.
                            nvrDeviceInfoTmp.p2pPort = nvrDeviceInfoBody.has("p2pPort") ? nvrDeviceInfoBody.getInt("p2pPort") : 0;
                            nvrDeviceInfoTmp.tlsEnable = nvrDeviceInfoBody.has("tlsEnable") ? nvrDeviceInfoBody.getBoolean("tlsEnable") : false;
                            device.setNvrDeviceInfo(nvrDeviceInfoTmp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LCLogger.e(TAG, "PlayTokenToObject JSONException: " + Log.getStackTraceString(e));
                        // Resetting to null discards any fields already set, so callers receive
                        // either a fully parsed Device or nothing.
                        device = null;
                    }
                }
            }
        }
        return device;
    }

}
