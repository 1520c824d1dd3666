package com.lorreno.lcsdk;

import com.lorreno.opensdk.media.rest.RunnableRest;

/**
 * kind 0 starts real play on an LCSDK_MediaPlayWindow$2; any other value calls startLogin and
 * needs an LCSDK_MediaPlayWindow$4 target.
 */
public final class MediaRestDispatcher implements Runnable {
    public final int kind;
    public final RunnableRest target;

    public MediaRestDispatcher(RunnableRest target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                LCSDK_MediaPlayWindow$2.startRealPlay(((LCSDK_MediaPlayWindow$2) (target)));
                break;
            }
            default: {
                LCSDK_MediaPlayWindow$4.startLogin(((LCSDK_MediaPlayWindow$4) (target)));
                break;
            }
        }
    }
}
