/*
 * Adapts the login observer interface to the SDK's own login listener by forwarding each callback
 * with the same arguments. The one exception is the P2P ICE log callback, which parses the payload
 * as JSON, stamps it with the current time and forwards the re-serialized text.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAdaptListener implements LoginListener.ILoginObserver {
    /**
     * Receives every forwarded callback; it is set only in the constructor.
     */
    private LCSDK_LoginListener mListener;

    public LoginAdaptListener(LCSDK_LoginListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetDevP2PInfo(String strP2PInfo) {
        mListener.onGetDevP2PInfo(strP2PInfo);
    }

    @Override
    public void onLoginResult(int result, String data, int errorCode) {
        mListener.onLoginResult(result, data, errorCode);
    }

    @Override
    public void onNetSDKDisconnect(String uuid) {
        mListener.onNetSDKDisconnect(uuid);
    }

    @Override
    public void onNetSDKEventTrackInfo(int index, String context, int source) {
        mListener.onNetSDKEventTrackInfo(index, context, source);
    }

    @Override
    public void onP2PICELogInfo(String data) {
        LCLogger.d("LCSDK", "onP2PICELogInfo from commonsdk: " + data);
        try {
            // The payload must be a JSON object. If parsing or the put fails, the error is logged
            // and the listener gets nothing for this event. "timestamp" is epoch milliseconds and
            // overwrites any key of that name.
            JSONObject json = new JSONObject(data);
            json.put("timestamp", System.currentTimeMillis());
            String datastr = json.toString();
            LCLogger.d("LCSDK", "onP2PICELogInfo report to listener: " + datastr);
            mListener.onP2PICELogInfo(datastr);
        } catch (JSONException e) {
            LCLogger.d("LCSDK", "onP2PICELogInfo parse error: exception occur");
        }
    }

    @Override
    public void onP2PLogInfo(String data) {
        mListener.onP2PLogInfo(data);
    }
}
