/*
 * Static wrappers that write the REST client's messages to Android Log at debug, info or error
 * level under one fixed tag.
 */
package com.open.opensdk.api.utils;

import android.util.Log;

/**
 * Log output of the REST client.
 */
public class BaseLogger {
    private static final String TAG = "OpenApiClient";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
