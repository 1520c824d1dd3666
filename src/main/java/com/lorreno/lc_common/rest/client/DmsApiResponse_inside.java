package com.lorreno.lc_common.rest.client;

/**
 * Response of a device-management request: an XML body, dated by the x-hs-date header.
 */
public abstract class DmsApiResponse_inside extends HsviewResponse_inside {
    @Override
    public String getDateHeader() {
        return "x-hs-date";
    }

    @Override
    public void parse() {
    }
}
