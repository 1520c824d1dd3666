/*
 * Builds the request for the opensdk/transferStream endpoint. build serializes the public data
 * object with Gson into the parameter string for buildApi. createResponse hands back a Response
 * whose parseData maps the reply JSON onto ResponseData with url and tlsUrl.
 */
package com.lorreno.open_sdk.media.rest.request;

import com.google.gson.Gson;

import com.lorreno.open_sdk.media.rest.data.TargetDevice;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * 平台透传转发接口
 */
public class TransferStream extends BaseRequest
{
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * ahEncrypt and imageSize are primitives, so Gson always writes them, as false and 0 when
         * never set. targetDevice is left out while it is null.
         */
        public boolean ahEncrypt;
        public String token = "";
        public String appendUrl = "";
        public String design = "";
        public String deviceId = "";
        public String talkType = "";
        public String productId = "";
        public int imageSize;
        public TargetDevice targetDevice;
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
        public String tlsUrl = "";
    }

    @Override
    public boolean build(int id) {
        Gson ps = new Gson();
        String params = ps.toJson(data);
        return buildApi("opensdk/transferStream", params, id, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
