/*
 * Builds a civil-interface request from a method name and ready-made JSON params.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.lc_common.rest.utils.Utils_inside;

/**
 * A JSON request of the civil interface: POST /civil/{method} with {"id","method","params"}.
 */
public abstract class CivilApiRequest_inside extends SaasApiRequest_inside {

    public boolean buildCivilApi(String method, String jsonParams) {
        if (method == null || jsonParams == null) {
            return false;
        }
        setMethod(Method.POST);
        setUri("/civil/" + method);
        setContentType("application/json");
        // Both values go in verbatim: jsonParams must already be valid JSON, and method is
        // inserted unescaped. A new 10-character nonce becomes the id.
        setBody("{\"id\":\"" + Utils_inside.getNonce(10) + "\",\"method\":\"" + method + "\",\"params\":" + jsonParams + "}");
        return true;
    }
}
