/*
 * Requests a stream URL. Callers fill the public data fields, and build serialises them to JSON
 * and hands them to buildApi under the method name getRtspUrl. createResponse supplies a Response
 * whose parseData maps the reply into a tlsUrl and url pair.
 */
package com.open.opensdk.media;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

class GetRtspUrl extends BaseRequest {
    public RequestData data;

    {
        // Runs before any constructor body, so data can be filled in right after construction.
        data = new RequestData();
    }

    public GetRtspUrl() {}

    /**
     * Every string field starts as an empty string rather than null; videoLimit starts at 0 and
     * timeLimit at false.
     */
    public static class RequestData {
        /**
         * 窗口编号
         */
        public String windowNum = "";
        /**
         * 设备类型
         */
        public String deviceType = "";
        /**
         * 对讲类型
         */
        public String talkType = "";
        /*
         * 是否跳过鉴权校验
         */
        public String skipAuth = "";
        /**
         * 码流令牌
         */
        public String rtspToken = "";
        /**
         * 平台
         */
        public String project = "";
        /**
         * 请求类型
         */
        public String requestType = "";
        /**
         * 视频流加密
         */
        public String encrypt = "";
        public String type = "";
        public String recordId = "";
        public String owner = "";
        public String design = "";
        public String deviceId = "";
        public String assistStream = "";
        public String duration = "";
        public String token = "";
        public String endTime = "";
        public String streamId = "";
        public String channelId = "";
        public String ownerType = "";
        public String startTime = "";
        /**
         * 播放时长限制
         */
        public int videoLimit;
        /**
         * 是否限制播放时长
         */
        public boolean timeLimit;
    }

    public static class ResponseData {
        /**
         * TLS加密码流URL
         */
        public String tlsUrl = "";
        public String url = "";
    }


    @Override
    public boolean build(int i) {
        // The int argument is passed through unchanged, together with the constant tag "F".
        return buildApi("getRtspUrl", Utils.toJSONByBean(data), i, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        /**
         * Null until parseData runs; after that it holds whatever Utils.toBeanByJSON builds from
         * the reply, with both URLs empty unless the reply fills them.
         */
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJSON) {
            this.data = Utils.toBeanByJSON(dataJSON, ResponseData.class);
        }
    }
}
