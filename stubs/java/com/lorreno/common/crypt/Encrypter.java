// Stand-in for the native encrypter (com.lorreno.common.crypt): see CryptEngine.
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class Encrypter {
    public static int ENCRYPT_SUCCESS = 0;
    public static int ENCRYPT_ALREADY_ENCRYPTED = 2;
    public static int ENCRYPT_BUFF_NOT_ENOUGH = 3;
    public static int ENCRYPT_INTERNER_ERROR = 99;

    private int rule = -1;

    public int initEncrypter(int rule) {
        this.rule = rule;
        return 0;
    }

    /** Encrypts with head; data that already has the head is refused (2). */
    public int encryptData(byte[] src, int srcLen, String key, int tag, int version, byte[] out, int[] outSize) {
        if (CryptEngine.hasHead(src, srcLen)) {
            return ENCRYPT_ALREADY_ENCRYPTED;
        }
        try {
            byte[] body = CryptEngine.crypt(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), src, 0, srcLen);
            byte[] result = new byte[CryptEngine.HEAD.length + body.length];
            System.arraycopy(CryptEngine.HEAD, 0, result, 0, CryptEngine.HEAD.length);
            System.arraycopy(body, 0, result, CryptEngine.HEAD.length, body.length);
            return CryptEngine.put(result, out, outSize) == 0 ? ENCRYPT_SUCCESS : ENCRYPT_BUFF_NOT_ENOUGH;
        } catch (Exception e) {
            return ENCRYPT_INTERNER_ERROR;
        }
    }

    /** The device's secret key: MD5 hex of the device id (32 bytes). */
    public boolean computeSecretKey(String deviceId, byte[] out, int[] outSize) {
        if (deviceId == null) {
            return false;
        }
        return CryptEngine.put(CryptEngine.md5Hex(deviceId).getBytes(StandardCharsets.UTF_8), out, outSize) == 0;
    }

    /** 0 when hash is the MD5 hex of rand and the device version, else 2. */
    public int verifyCrypt(String rand, String hash, byte[] deviceVersion, int[] salt) {
        String version = deviceVersion == null ? "" : new String(deviceVersion, StandardCharsets.UTF_8).trim();
        return CryptEngine.md5Hex(rand + version).equals(hash) ? 0 : 2;
    }

    public void destroyEncrypter() {
        rule = -1;
    }
}
