/*
 * Has the same request and response shape as the record-URL request, but the data carries fileId
 * in place of recordId and has no productId. build turns data into JSON for the named civil
 * method, and parseData maps the reply's url and token.
 */
package com.lorreno.lc_common.rest.client.api;

import com.google.gson.Gson;
import com.lorreno.lc_common.rest.client.CivilApiRequest_inside;
import com.lorreno.lc_common.rest.client.CivilApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;

import org.json.JSONObject;

/**
 * Civil request "civil.clouddisk.GetCloudDiskUrlById": the URL (and its token) of a record by id.
 */
public class GetCloudDiskUrlById_inside extends CivilApiRequest_inside {
    public GetCloudDiskUrlById_inside.RequestData data;

    public GetCloudDiskUrlById_inside() {
        this.data = new GetCloudDiskUrlById_inside.RequestData();
    }

    public boolean build() {
        // Gson omits unset (null) fields, so only the filled ones are sent.
        return this.buildCivilApi("civil.clouddisk.GetCloudDiskUrlById", new Gson().toJson(this.data));
    }

    public HsviewResponse_inside createResponse() {
        return new GetCloudDiskUrlById_inside.Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String fileId;
        public String type;
        public String region;
        public String recordPath;
    }

    public static class Response extends CivilApiResponse_inside {
        public GetCloudDiskUrlById_inside.ResponseData data;

        public void parseData(JSONObject obj) {
            // Keys absent from the reply leave url or token null.
            this.data = new Gson().fromJson(obj.toString(), ResponseData.class);
        }
    }

    public static class ResponseData {
        public String url;
        public String token;
    }
}
