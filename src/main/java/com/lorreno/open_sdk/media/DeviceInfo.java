/*
 * Asks the open API for a device's connection data and turns the reply into a Device. build
 * serializes the request fields with Gson as the body of a call to opensdk/deviceInfo.
 * createResponse supplies a Response whose parseData maps the returned JSON onto ResponseData by
 * field name. toDevice then copies that data into a Device.
 */
package com.lorreno.open_sdk.media;

import com.google.gson.Gson;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;

import org.json.JSONObject;

/**
 * 获取设备信息: the device's connection data, in the same shape a play token decodes to.
 */
public class DeviceInfo extends BaseRequest {

    /**
     * Set token, deviceId and channelId before build, which serializes this object at the moment
     * it is called; fields left untouched go out as empty strings.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token = "";
        public String deviceId = "";
        public String channelId = "";
    }

    public static class Response extends BaseResponse {
        /**
         * Null until parseData has run.
         */
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            // Gson matches JSON keys to field names. ResponseData has a no-argument constructor,
            // so keys missing from the reply leave strings empty, numbers at 0, booleans false,
            // and streamInfo and nvrDeviceInfo null.
            this.data = new Gson().fromJson(object.toString(), ResponseData.class);
        }
    }

    public static class ResponseData {
        public int platForm;
        public String devLoginName;
        public String devLoginPassword;
        public String ability = "";
        public int encryptMode;
        public String deviceId = "";
        public String salt = "";
        public int streamPort;
        public String deviceCatalog = "";
        public String productId = "";
        public int p2pPort;
        public String realLink = "";
        public String talkLink = "";
        public String ptzLink = "";
        public boolean tlsEnable;
        public StreamInfo streamInfo;
        public NvrDeviceInfo nvrDeviceInfo;

        /**
         * Copies each field one for one into a new Device; streamInfo and nvrDeviceInfo are passed
         * on as they are, which means null when the reply lacked them.
         */
        public Device toDevice() {
            Device device = new Device();
            device.setPlatForm(platForm);
            device.setDevLoginName(devLoginName);
            device.setDevLoginPassword(devLoginPassword);
            device.setAbility(ability);
            device.setEncryptMode(encryptMode);
            device.setDeviceId(deviceId);
            device.setSalt(salt);
            device.setStreamPort(streamPort);
            device.setDeviceCatalog(deviceCatalog);
            device.setProductId(productId);
            device.setP2pPort(p2pPort);
            device.setRealLink(realLink);
            device.setTalkLink(talkLink);
            device.setPtzLink(ptzLink);
            device.setTlsEnable(tlsEnable);
            device.setStreamInfo(streamInfo);
            device.setNvrDeviceInfo(nvrDeviceInfo);
            return device;
        }

        public static class StreamInfo {
            public String assistStream = "";
            public int videoLimit;
            public String deviceType = "";
            public String skipAuth = "";
            public String rtspToken = "";
            public boolean timeLimit;
            public String requestType = "";
            public String encrypt = "";
            public String type = "";
            public String endTime = "";
            public String owner = "";
            public String duration = "";
            public String windowNum = "";
            public String recordId = "";
            public String startTime = "";
            public String ownerType = "";
            public String channelId = "";
            public String streamId = "";
            public String streamAddr = "";
            public String project = "";
            public String nvrType = "";
            public String nvrEncrypt = "";

            @Override
            public String toString() {
                // Lists six of the fields; the rest, rtspToken and skipAuth among them, do not
                // appear in the text.
                return "StreamInfo{type=" + type + ", encrypt=" + encrypt + ", channelId=" + channelId
                        + ", streamId=" + streamId + ", requestType=" + requestType + ", streamAddr=" + streamAddr + "}";
            }
        }

        public static class NvrDeviceInfo {
            public String ability = "";
            public int platForm;
            public String productId = "";
            public String connectState = "";
            public String connectProtocol = "";
            public String deviceId = "";
            public String timestamp = "";
            public int p2pPort;
            public boolean tlsEnable;
        }
    }

    @Override
    public boolean build(int id) {
        // The body is the JSON of data as it stands at this call; id and the final argument go to
        // buildApi unchanged, and its result is returned as is.
        return buildApi("opensdk/deviceInfo", new Gson().toJson(data), id, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
