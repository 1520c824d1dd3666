/*
 * Receives the native login callbacks and fans them out to the observers registered through
 * subscribe. It keeps them in a HashMap from observer to a string key, and every read or change of
 * the map is done while holding the map's lock. State, disconnect and P2P log events go to every
 * observer, while a login result goes to just one observer and its return value goes back to the
 * caller.
 */
package com.open.opensdk.login;

import util.LogUtils;
import com.open.common.log.Logger;
import com.open.common.login.ILoginListener;

import java.util.HashMap;
import java.util.Map;

public class LoginListener implements ILoginListener {

    private final String TAG = "LoginListener";

    /**
     * Keyed by observer, so subscribing the same observer twice keeps one entry with the latest
     * key.
     */
    private final Map<ILoginObserver, String> mObserverMap;

    public static LoginListener getInstance() {
        return SingletonHolder.getInstance2();
    }

    public static void clearInstance() {
        SingletonHolder.clearInstance2();
    }

    /**
     * The instance is created when this holder class is first loaded; after clearInstance2,
     * getInstance returns null until the class state is reset.
     */
    public static class SingletonHolder {
        private static LoginListener sInstance = new LoginListener();

        public static LoginListener getInstance2() {
            return sInstance;
        }

        public static void clearInstance2() {
            sInstance = null;
        }

        private SingletonHolder() {
        }
    }

    private LoginListener() {
        mObserverMap = new HashMap<>();
    }

    @Override
    public void onDeviceState(String deviceId, int type, String deviceJson) {
        Logger.d(TAG, "onDeviceState:");
        // Observers run while the lock is held, so other threads calling subscribe or unSubscribe
        // wait until every observer returns. An observer changing the map from inside its callback
        // would break the ongoing iteration.
        synchronized (mObserverMap) {
            for (Map.Entry<ILoginObserver, String> entry : mObserverMap.entrySet()) {
                entry.getKey().onDeviceState(deviceId, type, deviceJson);
            }
        }
    }

    @Override
    public int onLoginResult(int operateType, String tag, int result, int arg, String loginJson) {
        Logger.d(TAG, "onLoginResult type:" + operateType + ",deviceSn:" + tag + ",code:" + result
                + ",devType:" + arg);

        int ret = 0;
        synchronized (mObserverMap) {
            // only the first observer is notified, its result is returned
            for (Map.Entry<ILoginObserver, String> entry : mObserverMap.entrySet()) {
                String value = entry.getValue();
                ret = entry.getKey().onLoginResult(operateType, tag, result, arg, loginJson);
                break;
            }
        }
        return ret;
    }

    @Override
    public void onNetSDKDisconnect(String deviceID, int outs) {
        Logger.d(TAG, "onNetSDKDisconnect deviceSn:" + deviceID + ",devType:" + outs);
        synchronized (mObserverMap) {
            for (Map.Entry<ILoginObserver, String> entry : mObserverMap.entrySet()) {
                String clientID = entry.getValue();

                entry.getKey().onNetSDKDisconnect(deviceID, outs);
            }
        }
    }

    @Override
    public void onP2PLogInfo(String buffer) {
        LogUtils.log("onP2PLogInfo:", buffer, TAG);
        synchronized (mObserverMap) {
            for (Map.Entry<ILoginObserver, String> entry : mObserverMap.entrySet()) {
                entry.getKey().onP2PLogInfo(buffer);
            }
        }
    }

    public void subscribe(ILoginObserver ob, String key) {
        synchronized (mObserverMap) {
            mObserverMap.put(ob, key);
        }
    }

    public void unSubscribe(ILoginObserver ob) {
        synchronized (mObserverMap) {
            // Removing an observer that was never subscribed leaves the map unchanged.
            if (mObserverMap.containsKey(ob)) {
                mObserverMap.remove(ob);
            }
        }
    }

    public void unSubscribeAll() {
        synchronized (mObserverMap) {
            mObserverMap.clear();
        }
    }

    public interface ILoginObserver {
        public void onDeviceState(String deviceID, int state, String deviceJson);

        public int onLoginResult(int operateType, String deviceSn, int result, int loginID, String deviceJson);

        public void onNetSDKDisconnect(String deviceID, int devType);

        public void onP2PLogInfo(String logInfo);
    }
}
