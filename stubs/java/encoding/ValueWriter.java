// Stand-in for the firebase-encoders type of the same role, under the name json.JsonValueWriter uses (only the members it calls).
package encoding;

import java.io.IOException;

/** Named fields of the object being written. */
public interface ValueWriter {
    ValueWriter addLong(FieldDescriptor descriptor, long value) throws IOException;

    ValueWriter addInt(FieldDescriptor descriptor, int value) throws IOException;

    ValueWriter addObject(FieldDescriptor descriptor, Object obj) throws IOException;
}
