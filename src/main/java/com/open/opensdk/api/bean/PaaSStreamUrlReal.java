package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for the real-time stream URL of a channel (PaaS media delivery). The client routes it by this class's simple name.
 */
public class PaaSStreamUrlReal extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String videoStream = "";
        public String streamType = "";
        public String scheme = "";
        public List<String> transports = new ArrayList<>();
        public String urlType = "";
        public String packtype = "";
        public String encryptionMode = "";
        public int duration;
        public boolean locationEnable;
        public String userCode = "";
        public String taskId = "";
        public boolean fastopen;
        public String ivssCode = "";
        public String clientIp = "";
        public String clientType = "";
        public String encryptType = "";
    }

    public static class Url {
        public String resource;
        public String encryptionMode;
    }

    public static class ResponseData {
        public List<Url> urls = new ArrayList<>();
    }

    @Override
    public boolean build(int i) {
        return buildApi("paasStreamUrlReal", Utils.toJSONByBean(data), i, "F");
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
