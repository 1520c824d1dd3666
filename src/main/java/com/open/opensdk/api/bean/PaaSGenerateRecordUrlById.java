package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the cloud-record M3U URL of a channel (PaaS storage). The client routes it by this class's simple name.
 */
public class PaaSGenerateRecordUrlById extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId = "";
        public String channelId = "";
        public String region = "";
        public String recordPath = "";
    }

    public static class RecordUrl {
        public String url;
        public String token;
    }

    public static class ResponseData {
        public RecordUrl data = new RecordUrl();
    }

    @Override
    public boolean build(int i) {
        return buildApi("paasGenerateRecordUrlById", Utils.toJSONByBean(data), i, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    /**
     * data stays null until parseData runs; the record URL sits under data.data.
     */
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJSON) {
            this.data = Utils.toBeanByJSON(dataJSON, ResponseData.class);
        }
    }
}
