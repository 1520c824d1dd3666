/*
 * Static helpers: one builds a TaskDescription from a label and a primary color with icon resource
 * 0, and the other makes an ImageDecoder allocate in software memory.
 */
package graphics;

import android.app.ActivityManager;
import android.graphics.ImageDecoder;

public abstract class GraphicsCompat {
  public static ActivityManager.TaskDescription createTaskDescription(
      int primaryColor, String label) {
    return new ActivityManager.TaskDescription(label, 0, primaryColor);
  }

  public static void useSoftwareAllocator(ImageDecoder decoder) {
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }
}
