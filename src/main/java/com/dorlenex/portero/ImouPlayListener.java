/*
 * Relays live-stream events for one ImouNativeView through its static accessors. A play start
 * marks the view as playing, resets its retry counter, stores the SN and safe code under
 * last_sn/last_psk for the next warmup's pre-warm, and posts onVideoStarted to Flutter. A play
 * failure marks the view as not playing and, unless it is disposed, clears the cached token and
 * SDK init flag on a 401 or 403 before choosing the quick or normal retry schedule. The other
 * callbacks only log.
 */
package com.dorlenex.portero;

import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

// Listener del play en vivo de ImouNativeView
class ImouPlayListener extends LCOpenSDK_PlayRealListener {
    final ImouNativeView owner;


    @Override
    public void onPlayBegin(int code, String msg) {
        android.util.Log.d("ImouNativeView", "onPlayBegin code=" + code + " msg=" + msg);
        ImouNativeView.setPlaying(owner, true);
        ImouNativeView.resetRetryCount(owner);

        // Same rule as initAndPlay: the password, or the SN when the password is empty.
        String sc = (ImouNativeView.getDevicePassword(owner) != null && !ImouNativeView.getDevicePassword(owner).isEmpty())
                ? ImouNativeView.getDevicePassword(owner) : ImouNativeView.getDeviceSn(owner);
        if (ImouNativeView.getAppContext() != null) {
            ImouNativeView.getAppContext().getSharedPreferences("imou_sdk_cache", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .putString("last_sn",  ImouNativeView.getDeviceSn(owner))
                    .putString("last_psk", sc)
                    .apply();
        }

        // onVideoStarted goes through the view's main handler, since MethodChannel calls are made
        // on the main thread.
        ImouNativeView.getMainHandler(owner).post(this::notifyVideoStarted);
    }

    @Override
    public void onPlayFail(int code, String device, String device2, int extra) {
        android.util.Log.e("ImouNativeView", "onPlayFail code=" + code + " device=" + device + " extra=" + extra);
        ImouNativeView.setPlaying(owner, false);
        // A disposed view gets neither token clearing nor a retry.
        if (!ImouNativeView.isDisposed(owner)) {
            // The failure code arrives in the String argument; the int is the window id.
            if ("401".equals(device) || "403".equals(device)) {
                // Takes the class lock that getAccessToken holds, so a token read never sees the
                // cache half cleared.
                synchronized (ImouNativeView.class) {
                    ImouNativeView.clearCachedToken();
                    ImouNativeView.clearTokenExpiry();
                    ImouNativeView.getSdkInitedFlag().set(false);
                }
            }
            // extra 99 selects the shorter delays; both schedules share one counter.
            if (extra == 99) ImouNativeView.triggerQuickRetry(owner);
            else             ImouNativeView.triggerRetry(owner);
        }
    }

    @Override
    public void onPlayLoading(int code) {
        android.util.Log.d("ImouNativeView", "onPlayLoading code=" + code);
    }

    @Override
    public void onConnectInfoConfig(int code, String device, String extra, String extra2, int isP2P, int operatorCode) {
        android.util.Log.d("ImouNativeView", "onConnectInfoConfig code=" + code + " isP2P=" + isP2P + " nat=" + operatorCode);
    }

    @Override
    public void onResolutionChanged(int width, int height, int streamId) {
        android.util.Log.d("ImouNativeView", "onResolutionChanged " + width + "x" + height);
    }
    public ImouPlayListener(ImouNativeView owner) {
        super();
        this.owner = owner;
    }

    /**
     * Disposal is checked again because the post can run after dispose.
     */
    private void notifyVideoStarted() {
        if (ImouNativeView.isDisposed(owner)) return;
        if (ImouNativeView.getMethodChannel(owner) == null) return;
        ImouNativeView.getMethodChannel(owner).invokeMethod("onVideoStarted", null, null);
    }
}
