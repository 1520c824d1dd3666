// Stand-in for the maker's client library (com.lc.stl), which no registry serves: timing of a platform call.
package com.lc.stl.http;

public interface IApiCost {
    long sslCost();

    long totalCost();
}
