package stubs.shadows;

import com.open.common.crypt.Encrypter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native side of com.open.common.crypt.Encrypter (libOpenSDK's encrypter). Its callers (the talk and
 * download key of platform-2 devices) only ask computeSecretKey: the stand-in streams are not encrypted, so the key
 * given is the key (its bytes copied into the output buffer, clamped to its size), and the call succeeds.
 */
@Implements(Encrypter.class)
public class ShadowOpenEncrypter {
    private static long sHandles = 0;

    @Implementation
    protected static synchronized long createEncrypter(int certId) {
        return ++sHandles;
    }

    @Implementation
    protected static int destroyEncrypter(long handle) {
        return 0;
    }

    @Implementation
    protected static boolean computeSecretKey(long handle, String deviceId, byte[] outBuff, int[] outSizeArray) {
        byte[] bytes = deviceId == null ? new byte[0] : deviceId.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, outBuff.length);
        System.arraycopy(bytes, 0, outBuff, 0, n);
        outSizeArray[0] = n;
        return true;
    }
}
