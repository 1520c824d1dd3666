/*
 * Builds the civil request that asks for a record's URL: the caller fills the public data fields,
 * build serialises them with Gson as the parameters of the named method, and createResponse
 * supplies the Response whose parseData maps the returned JSON into url and token.
 */
package com.lorreno.lc_common.rest.client.api;

import com.google.gson.Gson;
import com.lorreno.lc_common.rest.client.CivilApiRequest_inside;
import com.lorreno.lc_common.rest.client.CivilApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;

import org.json.JSONObject;

/**
 * Civil request "civil.record.GenerateRecordUrlById": the URL (and its token) of a record by id.
 */
public class GenerateRecordUrlById_inside extends CivilApiRequest_inside {
    public GenerateRecordUrlById_inside.RequestData data;

    public GenerateRecordUrlById_inside() {
        this.data = new GenerateRecordUrlById_inside.RequestData();
    }

    public boolean build() {
        // Gson leaves null fields out by default, so any data field the caller did not set is
        // absent from the sent JSON.
        return this.buildCivilApi("civil.record.GenerateRecordUrlById", new Gson().toJson(this.data));
    }

    public HsviewResponse_inside createResponse() {
        return new GenerateRecordUrlById_inside.Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String recordId;
        public String type;
        public String region;
        public String recordPath;
        public String productId;
    }

    public static class Response extends CivilApiResponse_inside {
        public GenerateRecordUrlById_inside.ResponseData data;

        public void parseData(JSONObject obj) {
            // JSON keys map to the fields of the same name; a missing key leaves its field null.
            this.data = new Gson().fromJson(obj.toString(), ResponseData.class);
        }
    }

    public static class ResponseData {
        public String url;
        public String token;
    }
}
