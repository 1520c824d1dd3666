/*
 * Fans out callbacks from the login manager to any number of registered observers through one
 * process-wide instance. Login registers this instance with LoginManager during init and discards
 * it in uninit through clearInstance. Adding, removing and dispatching all synchronize on
 * LoginListener.class, so a dispatch on one thread never sees another thread change the list
 * mid-loop. Observers registered before uninit belong to the discarded instance and must register
 * again with the new instance after the next init.
 */
package com.lorreno.lcsdk.login;

import util.StringAppender;

import util.LogOutlines;
import com.lorreno.common.login.ILoginListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginListener implements ILoginListener {
    private static volatile LoginListener sInstance = null;
    /**
     * Guarded by the LoginListener.class lock, the same monitor that getInstance uses for
     * creation.
     */
    private List<ILoginObserver> mObserverList = new ArrayList<>();

    private LoginListener() {
    }

    /**
     * Clears the reference without locking, so the next getInstance call builds a new instance
     * with no observers.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    public static LoginListener getInstance() {
        if (sInstance == null) {
            synchronized (LoginListener.class) {
                if (sInstance == null) {
                    sInstance = new LoginListener();
                }
            }
        }
        return sInstance;
    }

    public void addObserver(ILoginObserver observer) {
        if (observer != null) {
            synchronized (LoginListener.class) {
                mObserverList.add(observer);
            }
        }
    }

    public void deleteAll() {
        synchronized (LoginListener.class) {
            mObserverList.clear();
        }
    }

    public void deleteObserver(ILoginObserver observer) {
        if (observer != null) {
            synchronized (LoginListener.class) {
                mObserverList.remove(observer);
            }
        }
    }

    /**
     * Observers run on whichever thread the manager calls back on, with the class lock held. An
     * observer that adds or removes observers from inside a callback changes the list
     * mid-iteration, and the iterator then throws ConcurrentModificationException.
     */
    @Override
    public void onGetDevP2PInfo(String deviceSn) {
        synchronized (LoginListener.class) {
            Iterator<ILoginObserver> it = mObserverList.iterator();
            while (it.hasNext()) {
                it.next().onGetDevP2PInfo(deviceSn);
            }
        }
    }

    @Override
    public void onLoginResult(int reqId, String devSn, int nResult) {
        LogOutlines.appendIntAndLog(StringAppender.buildMessage("LoginListener onLoginResult,type:", reqId, ",deviceSn:", devSn, ",code"), nResult, "LCSDK");
        synchronized (LoginListener.class) {
            for (ILoginObserver iLoginObserver : mObserverList) {
                iLoginObserver.onLoginResult(reqId, devSn, nResult);
            }
        }
    }

    @Override
    public void onNetSDKDisconnect(String deviceSn) {
        LogOutlines.logString("LoginListener onNetSDKDisconnect ", deviceSn, "LCSDK");
        synchronized (LoginListener.class) {
            for (ILoginObserver iLoginObserver : mObserverList) {
                iLoginObserver.onNetSDKDisconnect(deviceSn);
            }
        }
    }

    @Override
    public void onNetSDKEventTrackInfo(int totalSize, String lastMainPriority, int lastMinorPriority) {
        synchronized (LoginListener.class) {
            for (ILoginObserver iLoginObserver : mObserverList) {
                iLoginObserver.onNetSDKEventTrackInfo(totalSize, lastMainPriority, lastMinorPriority);
            }
        }
    }

    /**
     * The state argument is not passed on, so observers receive only the text.
     */
    @Override
    public void onP2PICELogInfo(String info, int state) {
        synchronized (LoginListener.class) {
            for (ILoginObserver iLoginObserver : mObserverList) {
                iLoginObserver.onP2PICELogInfo(info);
            }
        }
    }

    /**
     * As with the ICE log callback, state is dropped and only the text reaches observers.
     */
    @Override
    public void onP2PLogInfo(String info, int state) {
        synchronized (LoginListener.class) {
            for (ILoginObserver iLoginObserver : mObserverList) {
                iLoginObserver.onP2PLogInfo(info);
            }
        }
    }

    public interface ILoginObserver {
        void onGetDevP2PInfo(String deviceSn);

        void onLoginResult(int reqId, String devSn, int nResult);

        void onNetSDKDisconnect(String deviceSn);

        void onNetSDKEventTrackInfo(int totalSize, String lastMainPriority, int lastMinorPriority);

        void onP2PICELogInfo(String id);

        void onP2PLogInfo(String gw);
    }
}
