/*
 * Reads two workaround flags from the camera quirks, and the int argument chooses which quirks
 * fill them. With 1, the flags come from the capture-intent-preview quirks and the video-snapshot
 * capture quirk. With any other value, they come from the auto-flash capture quirks.
 */
package app.camera;

import androidx.camera.core.impl.Quirks;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.Iterator;

public final class QuirkFlags {

	public final boolean imageCaptureWorkaround;
	public final boolean videoSnapshotWorkaround;

	public QuirkFlags(Quirks cameraQuirks, int i) {
		// The same two fields hold different meanings in each mode, so callers must pass the same
		// selector they later interpret.
		switch (i) {
			case 1: {
				boolean anyEnabled = false;
				// True once any registered quirk reports workaroundByCaptureIntentPreview(); false when none is registered.
				Iterator iterator = cameraQuirks.getAll(CaptureIntentPreviewQuirk.class).iterator();
				while (true) {
					if (iterator.hasNext()) {
						if (((CaptureIntentPreviewQuirk) iterator.next()).workaroundByCaptureIntentPreview()) {
							anyEnabled = true;
							break;
						}
					} else {
						break;
					}
				}
				this.imageCaptureWorkaround = anyEnabled;

				this.videoSnapshotWorkaround = cameraQuirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
				return;
			}
			default:
				this.imageCaptureWorkaround = cameraQuirks.contains(ImageCaptureFailWithAutoFlashQuirk.class);
				// This flag is looked up in the device-wide DeviceQuirks, not in the passed camera
				// quirks.
				this.videoSnapshotWorkaround = androidx.camera.camera2.internal.compat.quirk.DeviceQuirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
				return;
		}
	}
}
