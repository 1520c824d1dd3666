package stubs.shadows;

import com.open.common.crypt.Decrypter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native side of com.open.common.crypt.Decrypter (libOpenSDK's decrypter). The
 * stand-in cloud serves play info and P2P service info unencrypted, so "decrypting" copies the
 * given text into the output buffer (clamped to its size) and reports success (0).
 */
@Implements(Decrypter.class)
public class ShadowOpenDecrypter {
    private static long sHandles = 0;

    @Implementation
    protected static synchronized long createDecrypter(int certId) {
        return ++sHandles;
    }

    @Implementation
    protected static int destroyDecrypter(long handle) {
        return 0;
    }

    /** The cipher text is the first string argument. */
    @Implementation
    protected static int decryptIOTPlayInfo(long handle, String cipher, String did, String aid, byte[] outBuff, int[] outSizeArray) {
        return copy(cipher, outBuff, outSizeArray);
    }

    /** The cipher text is the second string argument; the first is the key. */
    @Implementation
    protected static int decryptP2PServiceInfo(long handle, String key, String cipher, byte[] outBuff, int[] outSizeArray) {
        return copy(cipher, outBuff, outSizeArray);
    }

    @Implementation
    protected static int decryptPlayCode(long handle, String cipher, String did, String aid, byte[] outBuff, int[] outSizeArray) {
        return copy(cipher, outBuff, outSizeArray);
    }

    @Implementation
    protected static int decryptDeviceInfo(long handle, String cipher, String did, String aid, byte[] outBuff, int[] outSizeArray) {
        return copy(cipher, outBuff, outSizeArray);
    }

    private static int copy(String text, byte[] outBuff, int[] outSizeArray) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, outBuff.length);
        System.arraycopy(bytes, 0, outBuff, 0, n);
        outSizeArray[0] = n;
        return 0;
    }
}
