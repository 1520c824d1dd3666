package com.lorreno.lc_common.rest.client;

import org.json.JSONObject;

/**
 * Response of a civil request: {"result":{"code","msg","data"}}; the code and message go to apiRetCode/apiRetDesc
 * and the data object to parseData.
 */
public abstract class CivilApiResponse_inside extends HsviewResponse_inside {

    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    @Override
    public void parse() {
        try {
            JSONObject result = new JSONObject(getBody()).getJSONObject("result");
            apiRetCode = result.optInt("code", -1);
            apiRetDesc = result.optString("msg");
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                parseData(data);
            }
        } catch (Exception e) {
            apiRetCode = -1;
            apiRetDesc = "bad response: " + e.getMessage();
        }
    }

    public abstract void parseData(JSONObject data);
}
