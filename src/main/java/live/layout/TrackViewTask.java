/*
 * Runs a deferred action on an LCTrackView, chosen by mode when invoked: mode 0 returns a new
 * MoveAnimator for the view, and any other mode calls LCTrackView.upEvent and returns Unit.
 */
package live.layout;

import kotlin.jvm.functions.Function0;

import com.lc.media.components.ui.live.LCTrackView;

import kotlin.Unit;

public final class TrackViewTask implements Function0 {
    // 0 creates a MoveAnimator, any other value updates the track view
    public final int mode;
    public final LCTrackView trackView;

    public TrackViewTask(LCTrackView trackView, int mode) {
        this.mode = mode;
        this.trackView = trackView;
    }

    @Override
    public Object invoke() {
        switch (this.mode) {
            case 0:
                return new MoveAnimator(this.trackView);
            default:
                LCTrackView.upEvent(this.trackView);
                return Unit.INSTANCE;
        }
    }
}
