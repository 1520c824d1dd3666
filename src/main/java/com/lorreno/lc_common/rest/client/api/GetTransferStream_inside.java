/*
 * Builds an XML request for a device's transfer stream and parses the XML reply. build puts
 * together a command line and an XML body and passes both to the inherited buildDmsApi, returning
 * its result. createResponse supplies Response, whose parse fills ResponseData from the reply
 * body.
 */
package com.lorreno.lc_common.rest.client.api;

import com.lorreno.lc_common.rest.client.DmsApiRequest_inside;
import com.lorreno.lc_common.rest.client.DmsApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;
import com.lorreno.lc_common.rest.utils.HSxml_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

public class GetTransferStream_inside extends DmsApiRequest_inside {
    public GetTransferStream_inside.RequestData data;

    public GetTransferStream_inside() {
        this.data = new GetTransferStream_inside.RequestData();
    }

    public boolean build() {
        String cmd = "GET /device/" + this.data.devId + "/transfer-stream";
        // A non-null optional adds one more path segment. For devId "d1" and optional "x" the
        // command is "GET /device/d1/transfer-stream/x", and with optional null it ends at
        // "/transfer-stream".
        if (this.data.optional != null) {
            cmd = cmd + "/" + this.data.optional;
        }

        // HSxml_inside converts the body object. The result is wrapped after an XML declaration
        // inside a single body element.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + (new HSxml_inside()).toXml(this.data.body) + "</body>";
        return this.buildDmsApi(cmd, body);
    }

    public HsviewResponse_inside createResponse() {
        return new GetTransferStream_inside.Response();
    }

    public static class RequestData {
        public String devId;
        public String optional;
        public final String METHOD = "GET";
        public final String CMD = "transfer-stream";
        public GetTransferStream_inside.RequestData.Body body = new GetTransferStream_inside.RequestData.Body();

        public RequestData() {
        }

        public static class Body {
            public int _nouse;

            public Body() {
            }
        }
    }

    public static class Response extends DmsApiResponse_inside {
        public GetTransferStream_inside.ResponseData data;

        public Response() {
        }

        public void parse() {
            HSxml_inside xml = new HSxml_inside();
            // Mapping is tried only when a "<body>" to "</body>" section is found in the reply.
            // Otherwise data is left null.
            if (Utils_inside.getSubString(this.getBody(), "<body>", "</body>") != null) {
                this.data = (GetTransferStream_inside.ResponseData)xml.fromXml(this.getBody(), GetTransferStream_inside.ResponseData.class);
            }

        }
    }

    public static class ResponseData {
        public String Resource;

        public ResponseData() {
        }
    }
}
