// Stand-in for the maker's client library (com.lc.lib.http), which no registry serves: the IoT service client. A
// service call is one JSON POST to http://{mqttHost}/lc/iot/{service} (the IoT host the call names).
package com.lc.lib.http.bean;

import com.lc.lib.http.client.JsonCall;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class IotManager {
    private final String tag;
    private final boolean keepAlive;

    public IotManager(String tag) {
        this(tag, false);
    }

    public IotManager(String tag, boolean keepAlive) {
        this.tag = tag;
        this.keepAlive = keepAlive;
    }

    public <T> IResult<T> doServiceSync(IOTServiceParam param, Class<T> dataClass) {
        if (param.mqttHost == null || param.mqttHost.isEmpty()) {
            throw new BusinessException(-1, 1, "no IoT host");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("deviceId", param.deviceId);
        body.put("productId", param.productId);
        body.put("channelId", param.channelId);
        body.put("service", param.service);
        body.put("input", param.inputData);
        if (param.targetDeviceId != null) {
            body.put("targetDeviceId", param.targetDeviceId);
            body.put("targetProductId", param.targetProductId);
        }
        return JsonCall.post("http://" + param.mqttHost + "/lc/iot/" + param.service, body, dataClass, keepAlive ? 2 : 1);
    }

    /**
     * Cancels the calls still pending on this manager: service calls run synchronously on their caller's thread, so
     * none is left pending.
     */
    public void cancelAll() {
    }
}
