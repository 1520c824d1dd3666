/*
 * Holds the request and response fields for getting a playback transfer-stream address for a
 * recorded file. The constructor creates an empty RequestData for the caller to fill. Response
 * wraps a ResponseData that carries plain, TLS and QUIC resource strings. Neither type sends or
 * parses anything itself. The toString methods print every field, with string values in single
 * quotes.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetPlaybackTransferStreamUrlByFile_inside {
    public GetPlaybackTransferStreamUrlByFile_inside.RequestData data;

    public GetPlaybackTransferStreamUrlByFile_inside() {
        this.data = new GetPlaybackTransferStreamUrlByFile_inside.RequestData();
    }

    public static class RequestData {
        public String recordId;
        public String encrypt;
        public String deviceId;
        public String type;
        public String channelId;
        public String productId;
        /**
         * The two primitive fields default to false and 0 when left unset, while every string
         * field stays null.
         */
        public boolean flowTimeLimit;
        public int flowMode;
        public String quic;

        public RequestData() {
        }

        public String toString() {
            return "RequestData{recordId='" + this.recordId + '\'' + ", encrypt='" + this.encrypt + '\'' + ", deviceId='" + this.deviceId + '\'' + ", type='" + this.type + '\'' + ", channelId='" + this.channelId + '\'' + ", productId='" + this.productId + '\'' + ", flowTimeLimit=" + this.flowTimeLimit + ", flowMode=" + this.flowMode + ", quic='" + this.quic + '\'' + '}';
        }
    }

    public static class Response {
        public GetPlaybackTransferStreamUrlByFile_inside.ResponseData data;

        public Response() {
        }
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
        public String quic_resource;
        public String quic_internal_resource;

        public ResponseData() {
        }

        public String toString() {
            return "ResponseData{resource='" + this.resource + '\'' + ", tls_resource='" + this.tls_resource + '\'' + ", quic_resource='" + this.quic_resource + '\'' + ", quic_internal_resource='" + this.quic_internal_resource + '\'' + '}';
        }
    }
}
