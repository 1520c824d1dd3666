/*
 * Owns one native object whose handle createObject returns in the constructor. Each public method
 * logs its name; if the handle is 0 it logs an error and returns a fallback ("", null, -1 or
 * false, or nothing). Otherwise it calls the static native overload of the same name, passing the
 * handle. destroyObject releases the object and zeroes the handle, after which every method takes
 * the fallback path.
 */
package com.open.common.business;

import com.open.common.log.Logger;
import com.open.opensdk.api.RestApiConfig;
import com.open.opensdk.login.ServerInfo;

public class BusinessManager {
    /**
     * 0 means no native object. The constructor sets it, and only destroyObject clears it.
     */
    private long mHandle = 0;
    private final String TAG = "OpenSDK BusinessManager";

    public BusinessManager() {
        Logger.d(TAG, "BusinessManager()");
        mHandle = createObject();
        // A failed creation is only logged; the instance is still built, and every later call
        // returns its fallback value.
        if (mHandle == 0) {
            Logger.e(TAG, "createObject failed");
        }
    }

    public long getHandle() {
        return mHandle;
    }

    /**
     * The natives are static, so they get no Java instance and need the handle as an explicit
     * argument. They share names with the public methods and are told apart only by their
     * parameter lists.
     */
    private static native long createObject();

    private static native void createBusiness(String businessName, long handle);

    private static native String prepare(String businessName, long handle);

    private static native ServerInfo getServerConfig(int stype, String deviceid, long handle);

    private static native void destroyObject(long handle);

    private static native int checkHeartBeat(long handle);

    private static native boolean initRestApi(RestApiConfig config, long handle);

    private static native boolean uninitRestApi(long handle);

    /**
     * Here the handle comes first rather than last. dest and dlen are the caller's own arrays,
     * passed straight through for the output.
     */
    private static native int hmacSha256Base64Encrypt(long handle, byte[] source, byte[] key, byte[] dest, int[] dlen);

    public void createBusiness(String businessName) {
        Logger.d(TAG, "createBusiness()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return;
        }
        BusinessManager.createBusiness(businessName, mHandle);
    }

    public String prepare(String businessName) {
        Logger.d(TAG, "prepare()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return "";
        }
        String res = BusinessManager.prepare(businessName, mHandle);
        return res;
    }

    public ServerInfo getServerConfig(int stype, String deviceId) {
        Logger.d(TAG, "getServerConfig()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return null;
        }
        ServerInfo serverinfo = BusinessManager.getServerConfig(stype, deviceId, mHandle);
        return serverinfo;
    }

    public void destroyObject() {
        Logger.d(TAG, "destroyObject()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return;
        }
        // Zeroing after the native call makes a second destroyObject log "handle is null" and
        // return instead of releasing the same handle twice.
        BusinessManager.destroyObject(mHandle);
        mHandle = 0;
    }

    public int checkHeartBeat() {
        Logger.d(TAG, "checkHeartBeat()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return -1;
        }
        int res = BusinessManager.checkHeartBeat(mHandle);
        return res;
    }

    public boolean initRestApi(RestApiConfig config) {
        Logger.d(TAG, "initRestApi()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return false;
        }
        boolean res = BusinessManager.initRestApi(config, mHandle);
        return res;
    }

    public boolean uninitRestApi() {
        Logger.d(TAG, "uninitRestApi()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return false;
        }
        Logger.d(TAG, "handle: " + mHandle);
        // The handle stays for the destroyObject that follows; only that clears it.
        boolean res = BusinessManager.uninitRestApi(mHandle);

        return res;
    }

    public int hmacSha256Base64Encrypt(byte[] data, byte[] key, byte[] outData, final int[] outDataSize) {
        Logger.d(TAG, "checkHeartBeat()");
        if (mHandle == 0) {
            Logger.e(TAG, "handle is null");
            return -1;
        }
        // outData and outDataSize are forwarded as the dest and dlen arrays, so the caller must
        // size them before the call.
        BusinessManager.hmacSha256Base64Encrypt(mHandle, data, key, outData, outDataSize);
        return 0;
    }

}
