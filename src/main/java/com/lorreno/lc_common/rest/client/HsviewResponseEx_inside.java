package com.lorreno.lc_common.rest.client;

/**
 * Response of a request sent by URI through the request proxy: the raw body, not parsed.
 */
public class HsviewResponseEx_inside extends HsviewResponse_inside {
    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    @Override
    public void parse() {
    }
}
