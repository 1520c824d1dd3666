package com.lorreno.opensdk.burypoint;

import java.util.UUID;

/**
 * Ids that tie the SDK's requests to its reports.
 */
public class LCOpenSDK_BuryPoint {

    /**
     * A new request id for each call.
     */
    public static String getRequestid() {
        return UUID.randomUUID().toString();
    }
}
