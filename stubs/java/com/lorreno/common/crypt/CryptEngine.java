// Stand-in for the native stream/data crypto engine behind com.lorreno.common.crypt.Encrypter/Decrypter: AES-128-CBC
// with the key MD5(key text) and a zero IV; data encrypted "with head" starts with the 4-byte mark "LCE1".
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CryptEngine {
    static final byte[] HEAD = {'L', 'C', 'E', '1'};

    private CryptEngine() {
    }

    static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : md5(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] crypt(int mode, byte[] key, byte[] data, int offset, int length) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data, offset, length);
    }

    static boolean hasHead(byte[] data, int length) {
        if (data == null || length < HEAD.length) {
            return false;
        }
        for (int i = 0; i < HEAD.length; i++) {
            if (data[i] != HEAD[i]) {
                return false;
            }
        }
        return true;
    }

    /** Copies result into out; 0, or 5 (buffer too small). */
    static int put(byte[] result, byte[] out, int[] outSize) {
        if (out == null || out.length < result.length || (outSize != null && outSize.length > 0 && outSize[0] > 0 && outSize[0] < result.length)) {
            return 5;
        }
        System.arraycopy(result, 0, out, 0, result.length);
        if (outSize != null && outSize.length > 0) {
            outSize[0] = result.length;
        }
        return 0;
    }
}
