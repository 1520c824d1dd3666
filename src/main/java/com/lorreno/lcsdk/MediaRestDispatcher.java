package com.lorreno.lcsdk;

import com.lorreno.opensdk.media.rest.RunnableRest;

/**
 * kind 0 starts real play on an TimeRecordPlayTask; any other value calls startLogin and
 * needs an StreamPlayTask target.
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
                TimeRecordPlayTask.startRealPlay(((TimeRecordPlayTask) (target)));
                break;
            }
            default: {
                StreamPlayTask.startLogin(((StreamPlayTask) (target)));
                break;
            }
        }
    }
}
