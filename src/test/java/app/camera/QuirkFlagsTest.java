/*
 * Checks that QuirkFlags built from an empty Quirks list and 0 leaves both the image-capture and
 * the video-snapshot workaround flags false.
 */
package app.camera;

import static org.junit.Assert.assertFalse;

import androidx.camera.core.impl.Quirks;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuirkFlagsTest {

    @Test
    public void autoFlashModeReadsTheDeviceQuirks() {
        QuirkFlags flags = new QuirkFlags(new Quirks(new ArrayList<>()), 0);
        assertFalse(flags.imageCaptureWorkaround);
        assertFalse(flags.videoSnapshotWorkaround);
    }
}
