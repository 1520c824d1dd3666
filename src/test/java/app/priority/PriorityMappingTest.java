/*
 * Checks PriorityMapping in both directions: each Priority survives a round trip, two exact pairs
 * are pinned, and 3, which maps to no Priority, is rejected.
 */
package app.priority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.datatransport.Priority;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {

    @Test
    public void mapsEachPriorityBothWaysAndRejectsUnknownValues() {
        for (Priority priority : Priority.values()) {
            assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)));
        }
        // A round trip alone would pass under any one-to-one numbering; these two checks pin the
        // actual numbers.
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
        assertEquals(Priority.VERY_LOW, PriorityMapping.fromValue(1));
        assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3));
    }
}
