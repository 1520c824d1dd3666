// Stand-in for the unnamed library codec app.payload.Payload calls (only the two members it calls).
package common;

/** Gives the value a payload holds for a byte or short array: a copy of the array. */
public final class ArrayCodec {
    private ArrayCodec() {
    }

    public static Object fromBytes(byte[] data) {
        return data.clone();
    }

    public static Object fromShorts(short[] data) {
        return data.clone();
    }
}
