// Stand-in for the native decrypter (com.lorreno.common.crypt): see CryptEngine. Results: 0 success, 2 key error,
// 3 data not encrypted, 5 buffer too small, 99 internal error.
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class Decrypter {
    public static int DECRYPT_SUCCESS = 0;
    public static int DECRYPT_KEY_ERROR = 2;
    public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
    public static int DECRYPT_INTERNER_ERROR = 99;

    private int rule = -1;

    public int initDecrypter(int rule) {
        this.rule = rule;
        return 0;
    }

    public int decryptDataWithHead(byte[] src, int srcLen, String key, String deviceId, String devicePwd, byte[] out, int[] outSize) {
        if (!CryptEngine.hasHead(src, srcLen)) {
            return DECRYPT_DATA_NOT_ENCRYPTED;
        }
        return decrypt(key.getBytes(StandardCharsets.UTF_8), src, CryptEngine.HEAD.length, srcLen - CryptEngine.HEAD.length, out, outSize);
    }

    public int decryptDataWithoutHead(byte[] src, int srcLen, String key, String deviceId, String devicePwd, byte[] out, int[] outSize) {
        return decrypt(key.getBytes(StandardCharsets.UTF_8), src, 0, srcLen, out, outSize);
    }

    public int decryptDataWithoutHeadEx(byte[] src, int srcLen, String key, String deviceId, String devicePwd, byte[] out, int[] outSize) {
        return decrypt(key.getBytes(StandardCharsets.UTF_8), src, 0, srcLen, out, outSize);
    }

    public int decryptRawDataRestrict256(byte[] src, int srcLen, byte[] superKey, int superKeyLen, byte[] out, byte[] tag, int[] outSize) {
        byte[] key = new byte[superKeyLen];
        System.arraycopy(superKey, 0, key, 0, superKeyLen);
        return decrypt(key, src, 0, srcLen, out, outSize);
    }

    /** 1 when key is the MD5 hex of the device id and password. */
    public static int verifyEncryptInfo(String key, String deviceId, String devicePwd) {
        return CryptEngine.md5Hex(deviceId + devicePwd).equals(key) ? 1 : 0;
    }

    /** Writes the verifier of the device (MD5 hex of id and version); 1 on success. */
    public static int getVerfier(String deviceId, String deviceVersion, byte[] out, int[] outSize) {
        return CryptEngine.put(CryptEngine.md5Hex(deviceId + deviceVersion).getBytes(StandardCharsets.UTF_8), out, outSize) == 0 ? 1 : 0;
    }

    /** Play token (Base64 of the device-info JSON encrypted with the key) to that JSON. */
    public int decryptDeviceInfoData(String src, int srcLen, String deviceId, int deviceIdLen, String key, int keyLen, byte[] out, int[] outSize) {
        byte[] data;
        try {
            data = java.util.Base64.getDecoder().decode(src.substring(0, srcLen));
        } catch (IllegalArgumentException e) {
            return DECRYPT_DATA_NOT_ENCRYPTED;
        }
        return decrypt(key.substring(0, keyLen).getBytes(StandardCharsets.UTF_8), data, 0, data.length, out, outSize);
    }

    public void destroyDecrypter() {
        rule = -1;
    }

    private static int decrypt(byte[] key, byte[] src, int offset, int length, byte[] out, int[] outSize) {
        byte[] result;
        try {
            result = CryptEngine.crypt(Cipher.DECRYPT_MODE, key, src, offset, length);
        } catch (javax.crypto.BadPaddingException e) {
            return DECRYPT_KEY_ERROR;
        } catch (Exception e) {
            return DECRYPT_INTERNER_ERROR;
        }
        return CryptEngine.put(result, out, outSize);
    }
}
