/*
 * Runs one of several static start methods on a play task, chosen by the kind code, so a start
 * call can be passed wherever a Runnable is taken. The constructor fixes target, argument and
 * kind. run casts both target and argument to the types the chosen method takes, so a mismatched
 * pair fails with a ClassCastException only when run executes.
 */
package com.lorreno.lcsdk;

import com.lorreno.lc_common.play.PlayerParam;
import com.lorreno.open_sdk.media.LOPlayerParam;
import com.lorreno.opensdk.media.rest.RunnableRest;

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
        // Example pairings: kind 1 needs a TimeRecordPlayTask with a LOPlayerParam, kind 2 the
        // same task with a String, and kind 3 a CloudRecordPlayTask with a PlayerParam.
        switch(kind) {
            case 0: {
                FileRecordPlayTask.startPlayer(((FileRecordPlayTask) (target)), ((String) (argument)));
                break;
            }
            case 1:{
                TimeRecordPlayTask.startPlayerWithParam(((TimeRecordPlayTask) (target)), ((LOPlayerParam) (argument)));
                break;
            }
            case 2:{
                TimeRecordPlayTask.startPlayerWithJson(((TimeRecordPlayTask) (target)), ((String) (argument)));
                break;
            }
            case 3:{
                CloudRecordPlayTask.startCloudPlayerWithJson(((CloudRecordPlayTask) (target)), ((PlayerParam) (argument)));
                break;
            }
            case 4:{
                CloudRecordPlayTask.startPlayerWithParam(((CloudRecordPlayTask) (target)), ((LOPlayerParam) (argument)));
                break;
            }
            case 5:{
                StreamPlayTask.playFromParam(((StreamPlayTask) (target)), ((LOPlayerParam) (argument)));
                break;
            }
            // Every kind other than 0 to 5 ends here, so argument must then be a String and target
            // an StreamPlayTask.
            default:
                StreamPlayTask.playFromUrl(((StreamPlayTask) (target)),((String) (argument)));
                break;
        }
    }
}
