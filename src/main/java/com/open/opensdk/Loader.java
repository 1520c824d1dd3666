package com.open.opensdk;

import android.util.Log;

/**
 * Loads the SDK's native libraries once per process. A library that is missing is skipped, so the
 * Java side still loads.
 */
public class Loader {
    private static final String[] LIBRARIES = {"c++_shared", "OpenApiClient", "OpenSDK", "Business", "LoginComponent",
            "DHHTTPStream", "RtspStream", "HlsStream"};
    private static boolean sLoaded = false;

    public static synchronized void init() {
        if (sLoaded) return;
        sLoaded = true;
        for (String library : LIBRARIES) {
            try {
                System.loadLibrary(library);
            } catch (Throwable t) {
                Log.w("Loader", "native library " + library + " not loaded: " + t.getMessage());
            }
        }
    }
}
