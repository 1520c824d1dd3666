package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the PTZ move of a device channel. The client routes it by this class's simple name.
 */
public class ControlMovePTZ extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token = "";
        public String operation = "";
        public String deviceId = "";
        public String channelId = "";
        public String duration = "";
    }

    @Override
    public boolean build(int i) {
        return buildApi("controlMovePTZ", Utils.toJSONByBean(data), i, "F");
    }

    /**
     * The reply is read as a ControlPTZ.Response.
     */
    @Override
    public BaseResponse createResponse() {
        return new ControlPTZ.Response();
    }

}
