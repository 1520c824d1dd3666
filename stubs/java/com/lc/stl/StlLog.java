// Stand-in for the maker's client library (com.lc.stl), which no registry serves: its log channels over android.util.Log.
package com.lc.stl;

import android.util.Log;

public final class StlLog {
    public static final StlLog util = new StlLog("stl.util");

    private final String channel;

    private StlLog(String channel) {
        this.channel = channel;
    }

    public void d(String tag, String message) {
        Log.d(channel + "/" + tag, String.valueOf(message));
    }

    public void e(String tag, String message) {
        Log.e(channel + "/" + tag, String.valueOf(message));
    }
}
