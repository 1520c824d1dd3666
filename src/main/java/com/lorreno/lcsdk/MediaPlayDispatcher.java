package com.lorreno.lcsdk;

import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.opensdk.media.rest.RunnableRest;

/**
 * Runs one call chosen by kind. target and argument must have the types the chosen case casts to,
 * or run throws ClassCastException.
 */
public final class MediaPlayDispatcher implements Runnable {
    public final int kind;
    public final Object argument;
    public final RunnableRest target;

    public MediaPlayDispatcher(RunnableRest target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                LCSDK_MediaPlayWindow$1.startPlayer(((LCSDK_MediaPlayWindow$1) (target)), ((String) (argument)));
                break;
            }
            case 1:{
                LCSDK_MediaPlayWindow$2.startPlayerWithParam(((LCSDK_MediaPlayWindow$2) (target)), ((LOPlayerParam) (argument)));
                break;
            }
            case 2:{
                LCSDK_MediaPlayWindow$2.startPlayerWithJson(((LCSDK_MediaPlayWindow$2) (target)), ((String) (argument)));
                break;
            }
            case 3:{
                LCSDK_MediaPlayWindow$3.startCloudPlayerWithJson(((LCSDK_MediaPlayWindow$3) (target)), ((PlayerParam) (argument)));
                break;
            }
            case 4:{
                LCSDK_MediaPlayWindow$3.startPlayerWithParam(((LCSDK_MediaPlayWindow$3) (target)), ((LOPlayerParam) (argument)));
                break;
            }
            case 5:{
                LCSDK_MediaPlayWindow$4.playFromParam(((LCSDK_MediaPlayWindow$4) (target)), ((LOPlayerParam) (argument)));
                break;
            }
            // Every kind other than 0 to 5 ends here, so argument must then be a String and target
            // an LCSDK_MediaPlayWindow$4.
            default:
                LCSDK_MediaPlayWindow$4.playFromUrl(((LCSDK_MediaPlayWindow$4) (target)),((String) (argument)));
                break;
        }
    }
}
