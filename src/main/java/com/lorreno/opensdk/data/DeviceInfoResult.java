package com.lorreno.opensdk.data;

import com.google.gson.JsonObject;

/**
 * What a device answers on its LAN port about itself (deviceinfo/get): its reply as given, or null
 * when no reply came.
 */
public class DeviceInfoResult {
    private JsonObject response;

    public JsonObject getResponse() {
        return response;
    }

    public static class Builder {
        public DeviceInfoResult result = new DeviceInfoResult();

        public Builder setResponse(JsonObject response) {
            result.response = response;
            return this;
        }
    }
}
