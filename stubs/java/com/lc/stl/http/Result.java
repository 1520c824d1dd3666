// Stand-in for the maker's client library (com.lc.stl), which no registry serves: a plain IResult.
package com.lc.stl.http;

public class Result<T> implements IResult<T> {
    private final int code;
    private final T data;
    private final int requestType;
    private final long sslCost;
    private final long totalCost;

    public Result(int code, T data, int requestType, long sslCost, long totalCost) {
        this.code = code;
        this.data = data;
        this.requestType = requestType;
        this.sslCost = sslCost;
        this.totalCost = totalCost;
    }

    @Override
    public boolean success() {
        return code == 0 || code == 1000;
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public int requestType() {
        return requestType;
    }

    @Override
    public IApiCost apiCost() {
        return new IApiCost() {
            @Override
            public long sslCost() {
                return sslCost;
            }

            @Override
            public long totalCost() {
                return totalCost;
            }
        };
    }
}
