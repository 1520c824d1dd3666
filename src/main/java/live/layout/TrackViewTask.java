package live.layout;

import callbacks.Supplier;

import com.lc.media.components.ui.live.LCTrackView;

import values.PointValue;

/**
 * What create returns depends on mode.
 */
public final class TrackViewTask implements Supplier {
    // 0 creates a MoveAnimator, any other value updates the track view
    public final int mode;
    public final LCTrackView trackView;

    public TrackViewTask(LCTrackView trackView, int mode) {
        this.mode = mode;
        this.trackView = trackView;
    }

    @Override
    public Object create() {
        switch (this.mode) {
            case 0:
                return new MoveAnimator(this.trackView);
            default:
                // Non-zero modes return the shared PointValue.INSTANCE, not a new object.
                LCTrackView.invalidateTrack(this.trackView);
                return PointValue.INSTANCE;
        }
    }
}
