/*
 * Records at construction whether any of three surface-related quirks is present. If any is,
 * closeDeferrableSurfaces closes every surface in the given list.
 */
package app.camera;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.Quirks;

import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Gate to close deferrable surfaces when relative quirks exist on the device.
 *
 */
public final class SurfaceQuirkGate {

	public final boolean textureViewClosed;
	public final boolean previewOrientationIncorrect;
	public final boolean secondarySessionFails;

	public SurfaceQuirkGate(Quirks cameraQuirks, Quirks deviceQuirks) {

		// This flag comes from the device quirks, while the other two come from the camera's own
		// quirks.
		this.textureViewClosed = deviceQuirks.contains(TextureViewIsClosedQuirk.class);

		this.previewOrientationIncorrect = cameraQuirks.contains(PreviewOrientationIncorrectQuirk.class);

		this.secondarySessionFails = cameraQuirks.contains(ConfigureSurfaceToSecondarySessionFailQuirk.class);
	}

	/** Closes surfaces of deferrableSurfaces if necessary. */
	public void closeDeferrableSurfaces(ArrayList deferrableSurfaces) {
		// When no quirk is present the list is left untouched, so its surfaces stay open.
		if (!this.textureViewClosed && !this.previewOrientationIncorrect && !this.secondarySessionFails) {
			return;
		}
		// A null list does nothing and logs nothing. An empty list still logs once.
		if (deferrableSurfaces != null) {
			Iterator it = deferrableSurfaces.iterator();
			while (it.hasNext()) {
				((DeferrableSurface) it.next()).close();
			}
			// Logged once after the loop, not once per surface.
			Logger.d("ForceCloseDeferrableSurface", "deferrableSurface closed");
		}
	}
}
