/*
 * Builds the open-API request for one cloud record's play address. build serializes the
 * RequestData fields with Gson as the JSON parameters of "opensdk/generateRecordUrlById", and
 * createResponse supplies the Response that parses the reply's data object into ResponseData.
 */
package com.lorreno.opensdk.media;

import com.google.gson.Gson;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * 获取云录像回放地址 (the play address of one cloud record, by its region id)
 */
public class GenerateRecordUrlById extends BaseRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Each field starts as an empty string, so Gson writes every key even when the caller
         * leaves it unset; Gson would omit a null field.
         */
        public String token = "";
        public String recordRegionId = "";
        public String deviceId = "";
        public String channelId = "";
        public String productId = "";
        public String type = "";
    }

    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            this.data = Utils.toBeanByJSON(object, ResponseData.class);
        }
    }

    public static class ResponseData {
        public String url = "";
    }

    @Override
    public boolean build(int id) {
        String params = new Gson().toJson(data);
        return buildApi("opensdk/generateRecordUrlById", params, id, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
