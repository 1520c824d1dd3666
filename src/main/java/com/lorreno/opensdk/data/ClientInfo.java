package com.lorreno.opensdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * What the reports say of the client: its network type and its system version. The network type
 * is read from the context a play window was made with.
 */
public class ClientInfo {
    private static final ClientInfo INSTANCE = new ClientInfo();

    private Context context;

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * "WIFI", "MOBILE" ..., or "NONE" when no network is connected or no context was given.
     */
    public String getNetworkType() {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public String getMobileVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
