/*
 * Builds the transferStream request from a RequestData bean and parses the reply into a
 * ResponseData holding the plain url and the tlsUrl.
 */
package com.open.opensdk.media;

import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.utils.Utils;

import org.json.JSONObject;

/**
 * Request for the transferStream API: asks the server for a stream (MTS) address of a device, the
 * kind of stream given by appendUrl.
 */
class TransferStream extends BaseRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String token = "";
        public String appendUrl = "";
        public String deviceId = "";
        public boolean ahEncrypt;
        public String design = "";
        public String talkType = "";
    }

    public static class ResponseData {
        public String tlsUrl = "";
        public String url = "";
    }

    @Override
    public boolean build(int i) {
        // Turns the whole RequestData bean into JSON and hands it to buildApi under the
        // "transferStream" name, passing through the caller's i and the fixed "F".
        return buildApi("transferStream", Utils.toJSONByBean(data), i, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJSON) {
            // Maps the reply's data object onto ResponseData; the result stays null until this
            // runs.
            this.data = Utils.toBeanByJSON(dataJSON, ResponseData.class);
        }
    }
}
