package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the playback stream URL of a record file (PaaS media delivery). The client routes it by this class's simple name.
 */
public class PaaSStreamUrlFilePlayback extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String encryptType = "";
        public String scheme = "";
        public String encryptionMode = "";
        public String file = "";
        public String transport = "";
        public String subtype = "";
        public String clientIp = "";
        public int duration;
        public boolean domainEnable;
        public String urlType = "";
        public String recordType = "";
        public String clientType = "";
        public boolean fullFrame;
        public String userCode = "";
        public String packtype = "";
        public ControlInfo controlInfo = new ControlInfo();
    }

    public static class ControlInfo {
        public int relativeStartTime;
        public int relativeEndTime;
    }

    public static class ResponseData {
        public String resource;
        public String encryptionMode;
    }

    @Override
    public boolean build(int i) {
        return buildApi("paasStreamUrlFilePlayback", Utils.toJSONByBean(data), i, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    /**
     * data stays null until parseData runs.
     * It also takes the whole reply body, where the fields sit under "data".
     */
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJSON) {
            this.data = Utils.toBeanByJSON(dataJSON.has("data") ? dataJSON.optJSONObject("data") : dataJSON, ResponseData.class);
        }
    }
}
