/*
 * Checks utilities that need no server. LCSDK_Convert copies a record file and reports its states,
 * LCSDK_Crypter round-trips data, decodeRTSPAuthString decodes the auth string, and setContext
 * copies the AEC config. The asynchronous ones are polled with short sleeps for up to about two
 * seconds.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** File conversion, stream/data crypto, and the SDK settings and helpers. */
@RunWith(RobolectricTestRunner.class)
public class LcsdkToolsTest {

    @Test
    public void convertCopiesTheRecordAndReportsItsStates() throws Exception {
        File dir = Files.createTempDirectory("convert").toFile();
        File source = new File(dir, "in.dav");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File dest = new File(dir, "out.mp4");
        List<Integer> states = new CopyOnWriteArrayList<>();
        LCSDK_Convert convert = new LCSDK_Convert();
        // Conversion ends after startConvert returns, so the states are polled; the list is
        // thread-safe because the listener may be called from another thread.
        convert.setListener(states::add);
        assertEquals(0, convert.startConvert(source.getPath(), dest.getPath(), 10));
        for (int i = 0; i < 100 && states.size() < 2; i++) {
            Thread.sleep(20);
        }
        // States 1 then 2 arrive in that order, and the output equals the input bytes.
        assertEquals(List.of(1, 2), states);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(dest.toPath()));
        // A missing source returns -1 at once.
        assertEquals(-1, convert.startConvert(new File(dir, "missing").getPath(), dest.getPath(), 10));
    }

    @Test
    public void encryptedDataDecryptsWithTheKeyOnly() {
        byte[] plain = "frame-data".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = new byte[64];
        // Length arrays carry the buffer capacity in and the written length out; encryptedLen[0]
        // and outLen[0] are read afterwards.
        int[] encryptedLen = {encrypted.length};
        assertEquals(LCSDK_Crypter.ENCRYPT_SUCCESS, LCSDK_Crypter.encryptData(plain, plain.length, "key1", 0, 1, encrypted, encryptedLen));
        byte[] out = new byte[64];
        int[] outLen = {out.length};
        assertEquals(LCSDK_Crypter.DECRYPT_SUCCESS, LCSDK_Crypter.decryptDataWithHead(encrypted, encryptedLen[0], "key1", "SN1", "pw", out, outLen));
        assertEquals("frame-data", new String(out, 0, outLen[0], StandardCharsets.UTF_8));
        // A wrong key gives DECRYPT_KEY_ERROR, and plain bytes with no encryption head give
        // DECRYPT_DATA_NOT_ENCRYPTED.
        assertEquals(LCSDK_Crypter.DECRYPT_KEY_ERROR, LCSDK_Crypter.decryptDataWithHead(encrypted, encryptedLen[0], "key2", "SN1", "pw", out, new int[]{64}));
        assertEquals(LCSDK_Crypter.DECRYPT_DATA_NOT_ENCRYPTED, LCSDK_Crypter.decryptDataWithHead(plain, plain.length, "key1", "SN1", "pw", out, new int[]{64}));
    }

    @Test
    public void rtspAuthStringDecodesWithTheDeviceKey() {
        String iv = "0123456789abcdef";
        // The key is the lower-case MD5 hex of the upper-cased serial plus a fixed suffix, and the
        // cipher is Base64 of AES with the IV.
        String key = MD5.encrypt("SN100".toUpperCase(Locale.US) + "DAHUAKEY").toLowerCase(Locale.US);
        String cipher = Base64.getEncoder().encodeToString(AES.encrypt(key, "devpass", iv.getBytes(StandardCharsets.UTF_8)));
        // The serial "sn100" still decodes, so its case does not matter; another serial gives a
        // different key and null.
        assertEquals("devpass", LCSDK_Utils.decodeRTSPAuthString(iv, cipher, "sn100"));
        assertEquals(null, LCSDK_Utils.decodeRTSPAuthString(iv, cipher, "SN200"));
    }

    @Test
    public void setContextCopiesTheAecConfig() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LCSDK_Utils.setContext(application);
        String path = null;
        // The copy runs on its own thread: the file exists before it is written.
        for (int i = 0; i < 100 && (path == null || new File(path).length() == 0); i++) {
            Thread.sleep(20);
            // The loop ends once a path is returned and its file is non-empty, or after 100 tries.
            path = LCSDK_Utils.configAudioFrameworkParam();
        }
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }
}
