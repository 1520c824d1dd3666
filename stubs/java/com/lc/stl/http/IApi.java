// Stand-in for the maker's client library (com.lc.stl), which no registry serves: one platform API (method name and
// the class its data is read into).
package com.lc.stl.http;

public interface IApi {
    String method();

    String httpMethod();

    Class<?> responseClass();
}
