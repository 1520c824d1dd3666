/*
 * Builds the request for the opensdk/getRtspUrl endpoint and the response type that receives its
 * answer. The caller fills the public data object first. build then serializes it with Gson into
 * the JSON parameter string passed to buildApi. createResponse supplies the Response whose
 * parseData maps the returned JSON onto ResponseData, which holds url and tlsUrl.
 */
package com.lorreno.open_sdk.media.rest.request;

import com.google.gson.Gson;

import com.lorreno.open_sdk.media.rest.data.TargetDevice;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * 获取直播/回放/语音对讲http接口的rtsp
 */
public class GetRtspUrl extends BaseRequest
{
    /**
     * Only what is set here before build is called goes into the request JSON, because build
     * serializes this object at that moment.
     */
    public RequestData data = new RequestData();

    /**
     * String fields start as empty strings, so Gson sends them as "" rather than omitting them.
     * targetDevice stays null until set, and Gson leaves null fields out by default.
     */
    public static class RequestData {
        public int imageSize;
        public TargetDevice targetDevice;
        public String windowNum = "";
        //设备类型
        public String deviceType = "";
        public String skipAuth = "";
        public String rtspToken = "";
        public String requestType = "";
        public String encrypt = "";
        public boolean timeLimit;
        public String type = "";
        public int videoLimit;
        public String channelId = "";
        public String startTime = "";
        public String endTime = "";
        public String duration = "";
        public String recordId = "";
        public String talkType = "";
        public String design = "";
        public String token = "";
        //设备ID
        public String deviceId = "";
        //产品Id
        public String productId = "";
        public String streamId = "";
        public String assistStream = "";
        public String project = "";
        public String ownerType = "";
        public String owner = "";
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
        return buildApi("opensdk/getRtspUrl", params, id, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }
}
