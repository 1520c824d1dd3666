/*
 * Exposes a fixed enum array as a read-only list and answers membership by ordinal lookup instead
 * of a scan. An element counts only if the array slot at its ordinal holds that same instance.
 * This relies on the array being in ordinal order, so that entries[k].ordinal() == k; otherwise a
 * present constant reports as missing.
 */
package app.enums;

import util.StringAppender;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import kotlin.collections.AbstractList;

public final class EnumEntries extends AbstractList implements kotlin.enums.EnumEntries, Serializable {
    public final Enum[] entries;

    public EnumEntries(Enum[] entries) {
        super();
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        // Null and non-enum arguments fail instanceof and return false.
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum enumElement = (Enum) element;
        Intrinsics.checkNotNullParameter(enumElement, "element");
        int ordinal = enumElement.ordinal();
        Enum[] entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        // For example, a constant with ordinal 2 is found only if entries[2] is that very
        // constant. An out-of-range ordinal compares null with it and gives false.
        return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == enumElement;
    }

    @Override
    public final Object get(int index) {
        int length = this.entries.length;
        if (index < 0 || index >= length) {
            // Negative and too-large indexes are both rejected with the index and the size in the
            // message.
            throw new IndexOutOfBoundsException(StringAppender.concat(index, "index: ", length, ", size: "));
        }
        return this.entries[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enumElement = (Enum) element;
        Intrinsics.checkNotNullParameter(enumElement, "element");
        int ordinal = enumElement.ordinal();
        Enum[] entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        // Returns the ordinal as the position, or -1 when the identity check fails.
        return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == enumElement ? ordinal : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enumElement = (Enum) element;
        Intrinsics.checkNotNullParameter(enumElement, "element");
        int ordinal = enumElement.ordinal();
        Enum[] entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        // Gives the same result as indexOf, because the ordinal lookup finds at most one position.
        return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == enumElement ? ordinal : -1;
    }
}
