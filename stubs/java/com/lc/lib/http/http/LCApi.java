// Stand-in for the maker's client library (com.lc.lib.http), which no registry serves: API declarations.
package com.lc.lib.http.http;

import com.lc.stl.http.IApi;

public final class LCApi implements IApi {
    private final String method;
    private final String httpMethod;
    private final Class<?> responseClass;

    private LCApi(String method, String httpMethod, Class<?> responseClass) {
        this.method = method;
        this.httpMethod = httpMethod;
        this.responseClass = responseClass;
    }

    public static IApi POST(String method, Class<?> responseClass) {
        return new LCApi(method, "POST", responseClass);
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public String httpMethod() {
        return httpMethod;
    }

    @Override
    public Class<?> responseClass() {
        return responseClass;
    }
}
