package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the talk stream URL of a channel (PaaS media delivery). The client routes it by this class's simple name.
 */
public class PaaSStreamUrlChannelTalk extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int duration;
        public String encryptType = "";
        public String scheme = "";
        public String encryptionMode = "";
        public String clientIp = "";
        public String urlType = "";
        public String clientType = "";
        public boolean domainEnable;
        public boolean locationEnable;
        public String encodeType = "";
        public int sampleRate;
        public int bits;
        public String transport = "";
    }

    public static class ResponseData {
        public String resource;
        public String encryptionMode;
    }

    @Override
    public boolean build(int i) {
        return buildApi("paasStreamUrlChannelTalk", Utils.toJSONByBean(data), i, "F");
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
