/*
 * Checks that JsonValueWriter.encodeValue writes a map as a JSON object in insertion order and
 * leaves out null entries and null fields. It writes a list as an array and a byte array as
 * Base64, and uses the registered ObjectEncoder for Point and the registered ValueEncoder for
 * Boolean.
 */
package json;

import static org.junit.Assert.assertEquals;

import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ValueEncoder;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonValueWriterTest {

    static final class Point {
        final int x = 3;
        /**
         * Because label is null, the encoder's addObject for it writes nothing and the point comes
         * out as {"x":3}.
         */
        final String label = null;
    }

    @Test
    public void writesValuesAndEncodedObjectsAndSkipsNulls() throws Exception {
        ObjectEncoder pointEncoder = (obj, writer) -> writer
                .addInt(new FieldDescriptor("x"), ((Point) obj).x)
                .addObject(new FieldDescriptor("label"), ((Point) obj).label);
        Map<Class<?>, ObjectEncoder> encoders = Collections.singletonMap(Point.class, pointEncoder);
        // With this encoder, Boolean.TRUE is written as the string "yes" rather than true.
        Map<Class<?>, ValueEncoder> valueEncoders =
                Collections.singletonMap(Boolean.class, (obj, sink) -> sink.stringValue("yes"));
        StringWriter out = new StringWriter();
        JsonValueWriter writer = new JsonValueWriter(out, encoders, valueEncoders, null, true);

        Map<String, Object> value = new LinkedHashMap<>();
        value.put("n", 7L);
        value.put("gone", null);
        value.put("list", Arrays.asList(1, 2));
        // The bytes 01 02 give Base64 "AQI=": the bits 000000 010000 001000 map to A, Q, I, and
        // one = pads the two-byte group.
        value.put("bytes", new byte[] {1, 2});
        value.put("point", new Point());
        value.put("flag", Boolean.TRUE);
        writer.encodeValue(value);

        // Keys follow the LinkedHashMap's insertion order, and "gone" is missing because its value
        // is null.
        assertEquals("{\"n\":7,\"list\":[1,2],\"bytes\":\"AQI=\",\"point\":{\"x\":3},\"flag\":\"yes\"}", out.toString());
    }
}
