/*
 * Maps Priority to an int and back. The static block fills the forward hash map first and then
 * builds the reverse SparseArray from it, so the two tables hold the same three pairs. Unknown
 * input throws in both directions and never returns a default.
 */
package app.priority;

import android.util.SparseArray;

import util.LogUtils;

import com.google.android.datatransport.Priority;

import java.util.HashMap;
import java.util.Set;

/**
 * Converts {@link Priority} objects to an integer and vice versa.
 */
public abstract class PriorityMapping {
    public static final SparseArray priorityByValue = new SparseArray();
    public static final HashMap valueByPriority = new HashMap();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // The reverse table is derived from the forward map, so a new pair only needs adding
        // above.
        for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append((Integer) valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer integer = (Integer) valueByPriority.get(priority);
        if (integer != null) {
            return integer.intValue();
        }
        // Reached for any Priority that has no entry in the map, including null.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int i) {
        Priority priority = (Priority) priorityByValue.get(i);
        if (priority != null) {
            return priority;
        }
        // For example, fromValue(2) returns HIGHEST, while fromValue(3) or fromValue(-1) lands
        // here.
        throw new IllegalArgumentException(LogUtils.concat(i, "Unknown Priority for value "));
    }
}
