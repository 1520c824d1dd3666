// Stand-in for the firebase-encoders type of the same role, under the name json.JsonValueWriter uses (only the members it calls).
package encoding;

import java.io.IOException;

/** One plain value. */
public interface ValueSink {
    ValueSink stringValue(String str) throws IOException;

    ValueSink booleanValue(boolean value) throws IOException;
}
