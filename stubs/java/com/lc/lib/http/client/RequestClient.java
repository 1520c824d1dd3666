// Stand-in for the maker's client library (com.lc.lib.http), which no registry serves: the platform's JSON API
// client: JSON POST to http://{lc.api.host}/lc/api/{method}; without the setting lc.api.host every call fails.
package com.lc.lib.http.client;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IApi;
import com.lc.stl.http.IResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestClient {
    private RequestClient() {
    }

    @SuppressWarnings("unchecked")
    public static IResult<Object> request(IApi api, DataInfo data) {
        String host = System.getProperty("lc.api.host", "");
        if (host.isEmpty()) {
            throw new BusinessException(-1, 0, "no api host");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", api.method());
        body.put("params", data);
        return (IResult<Object>) JsonCall.post("http://" + host + "/lc/api/" + api.method(), body, api.responseClass(), 0);
    }
}
