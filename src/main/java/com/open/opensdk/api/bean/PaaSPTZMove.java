package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the PTZ move of a channel (PaaS things operation). The client routes it by this class's simple name.
 */
public class PaaSPTZMove extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int duration;
        public double horizontal;
        public double vertical;
        public double zoom;
    }

    @Override
    public boolean build(int i) {
        return buildApi("paasPTZMove", Utils.toJSONByBean(data), i, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        @Override
        public void parseData(JSONObject dataJSON) {
        }
    }
}
