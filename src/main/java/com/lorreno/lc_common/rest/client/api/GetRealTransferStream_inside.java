/*
 * Builds the request for a live transfer stream and names its response type. build serialises data
 * to JSON with Gson and passes it, with the method name "civil.stream.GetRealTransferStream", to
 * the inherited buildCivilApi, returning that call's result. Because serialisation happens inside
 * build, fields set on data after build are not sent. createResponse hands back a Response whose
 * parseData maps a received JSON object onto ResponseData.
 */
package com.lorreno.lc_common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.lorreno.lc_common.rest.client.CivilApiRequest_inside;
import com.lorreno.lc_common.rest.client.CivilApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;

import org.json.JSONObject;

public class GetRealTransferStream_inside extends CivilApiRequest_inside {
    public GetRealTransferStream_inside.RequestData data;

    public GetRealTransferStream_inside() {
        this.data = new GetRealTransferStream_inside.RequestData();
    }

    public boolean build() {
        return this.buildCivilApi("civil.stream.GetRealTransferStream", (new Gson()).toJson(this.data));
    }

    public HsviewResponse_inside createResponse() {
        return new GetRealTransferStream_inside.Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String streamId;
        public String encryptType;

        public RequestData() {
        }
    }

    public static class Response extends CivilApiResponse_inside {
        public GetRealTransferStream_inside.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject obj) {
            Gson mapper = new Gson();

            try {
                // When the JSON cannot be mapped, the stack trace is printed and data stays null,
                // so callers must check data before reading resource.
                this.data = (ResponseData)mapper.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class ResponseData {
        public String resource;

        public ResponseData() {
        }
    }
}
