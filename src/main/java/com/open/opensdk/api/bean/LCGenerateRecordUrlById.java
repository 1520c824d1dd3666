/*
 * Builds the generateRecordUrlById call. build turns the RequestData fields into JSON with
 * Utils.toJSONByBean and hands them to buildApi with the caller's int and "F". createResponse
 * supplies the Response, whose parseData maps the reply data onto ResponseData's url and token.
 * Callers must set the data fields before build, since build reads them at that moment.
 */
package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the cloud-record M3U URL by record id. The client routes it by this class's simple name.
 */
public class LCGenerateRecordUrlById extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token = "";
        public String recordId = "";
        public String deviceId = "";
        public String channelId = "";
        public String recordRegionId = "";
        public String type = "";
    }

    public static class ResponseData {
        public String url;
        public String token;
    }

    @Override
    public boolean build(int i) {
        return buildApi("generateRecordUrlById", Utils.toJSONByBean(data), i, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    /**
     * data stays null until parseData runs.
     */
    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJSON) {
            this.data = Utils.toBeanByJSON(dataJSON, ResponseData.class);
        }
    }
}
