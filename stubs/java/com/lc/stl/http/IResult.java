// Stand-in for the maker's client library (com.lc.stl), which no registry serves: the result of a platform call.
package com.lc.stl.http;

public interface IResult<T> {
    boolean success();

    T data();

    int code();

    int requestType();

    IApiCost apiCost();
}
