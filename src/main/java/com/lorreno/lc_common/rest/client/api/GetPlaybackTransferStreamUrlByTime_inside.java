/*
 * Holds the request and response fields for getting a playback transfer-stream address over a time
 * range, with start and end times kept as strings. The constructor creates an empty RequestData to
 * fill. The response carries only a plain and a TLS resource string.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetPlaybackTransferStreamUrlByTime_inside {
    public GetPlaybackTransferStreamUrlByTime_inside.RequestData data;

    public GetPlaybackTransferStreamUrlByTime_inside() {
        this.data = new GetPlaybackTransferStreamUrlByTime_inside.RequestData();
    }

    public static class RequestData {
        public String type;
        public String deviceId;
        public String encrypt;
        public String startTime;
        public String endTime;
        public String channelId;
        public String productId;
        public String streamId;
        public int flowMode;
        public boolean flowTimeLimit;

        public RequestData() {
        }
    }

    public static class Response {
        public GetPlaybackTransferStreamUrlByTime_inside.ResponseData data;

        public Response() {
        }
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;

        public ResponseData() {
        }
    }
}
