// Stand-in for the native player manager (com.lorreno.common.play.PlayManager) behind a PlayWindow: it keeps the
// timing costs of the window's last play (how long the link took to catch up; stream source switches take none here).
package com.lorreno.common.play;

public class PlayManager {
    volatile long linkCatchUpCost;

    public long getLinkCatchUpCost() {
        return linkCatchUpCost;
    }

    public long getStreamSourceSwitchCost() {
        return 0;
    }
}
