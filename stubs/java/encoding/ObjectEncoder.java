// Stand-in for the firebase-encoders type of the same role, under the name json.JsonValueWriter uses (only the members it calls).
package encoding;

import java.io.IOException;

/** Writes an object's fields into a ValueWriter. */
public interface ObjectEncoder {
    void encode(Object obj, ValueWriter writer) throws IOException;
}
