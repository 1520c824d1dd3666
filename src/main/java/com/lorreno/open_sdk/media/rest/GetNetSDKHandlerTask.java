/*
 * Wraps one device serial in a small JSON request, passes it to LoginManager's getNetSDKHandler
 * and returns the long that comes back.
 */
package com.lorreno.open_sdk.media.rest;

import com.lorreno.common.login.LoginManager;

import java.util.Arrays;
import java.util.Locale;

public final class GetNetSDKHandlerTask {

    private final String deviceSn;

    public GetNetSDKHandlerTask(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public final String getDeviceSn() {
        return this.deviceSn;
    }

    public final long request() {
        // Produces {"Sn":"<serial>", "Type":0}. The copied one-element array only serves as the
        // varargs argument, and Locale.US fixes the formatting locale.
        String format = String.format(Locale.US, "{\"Sn\":\"%s\", \"Type\":0}", Arrays.copyOf(new Object[]{this.deviceSn}, 1));
        LoginManager instance = LoginManager.getInstance();
        return instance.getNetSDKHandler(format, 30000, false);
    }
}
