/*
 * Handles callbacks for the hidden pre-warm stream and shows nothing. When play begins, the stream
 * is kept for 2 s and then stopped through doStopPrewarm on the pre-warm handler. On failure it
 * stops at once and, only when the first attempt fails with extra 99, schedules one more attempt
 * after 1 s via prewarmDevice. The fields carry what that retry needs.
 */
package com.dorlenex.portero;

import android.content.Context;

import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

// Listener del pre-warm: no muestra nada al usuario
class ImouPrewarmListener extends LCOpenSDK_PlayRealListener {
    final String sn;
    final String psk;
    final int attempt;
    final Context ctx;

    @Override
    public void onPlayBegin(int code, String msg) {
        android.util.Log.d("ImouNativeView", "Pre-warm: relay RTSP listo para " + sn);
        // Mantener 2 segundos y luego liberar
        ImouNativeView.getPrewarmHandler().postDelayed(ImouNativeView::doStopPrewarm, 2000);
    }

    @Override
    public void onPlayFail(int code, String device, String device2, int extra) {
        android.util.Log.d("ImouNativeView", "Pre-warm: intento " + (attempt+1) + " fallo extra=" + extra);
        // Frees the pre-warm slot first, since sPrewarmActive would otherwise block the retry.
        ImouNativeView.doStopPrewarm();
        // The retry runs as attempt 1, and startPrewarmForDevice refuses any attempt from 2 on, so
        // there are at most two attempts.
        if (extra == 99 && attempt == 0) {
            ImouNativeView.getPrewarmHandler().postDelayed(() -> ImouNativeView.prewarmDevice(ctx, sn, psk), 1000);
        }
    }

    @Override
    public void onPlayLoading(int code) {}

    @Override
    public void onConnectInfoConfig(int code, String device, String extra, String extra2, int isP2P, int operatorCode) {}

    @Override
    public void onResolutionChanged(int width, int height, int streamId) {}
    public ImouPrewarmListener(String sn, int attempt, Context ctx, String psk) {
        super();
        this.sn = sn;
        this.attempt = attempt;
        this.ctx = ctx;
        this.psk = psk;
    }
}
