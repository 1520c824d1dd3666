// Stand-in for the firebase-encoders type of the same role, under the name json.JsonValueWriter uses (only the members it calls).
package encoding;

import java.io.IOException;

/** Writes an object as one plain value into a ValueSink. */
public interface ValueEncoder {
    void encode(Object obj, ValueSink sink) throws IOException;
}
