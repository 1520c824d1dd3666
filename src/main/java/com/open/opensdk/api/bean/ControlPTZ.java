package com.open.opensdk.api.bean;

import com.open.opensdk.api.client.BaseResponse;

import org.json.JSONObject;

/**
 * Reply of a PTZ control: only the result code is read.
 */
public class ControlPTZ {
    public static class Response extends BaseResponse {
        @Override
        public void parseData(JSONObject dataJSON) {
        }
    }
}
