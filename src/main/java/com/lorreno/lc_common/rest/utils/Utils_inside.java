/*
 * Groups string, file, hashing and random-text helpers. Instance methods are reached through the
 * single INSTANCE, while static ones are called directly. getNonce draws from a character table
 * that the Kotlin Lazy builds on first use and then reuses. Text helpers return empty text or null
 * on null or empty input instead of throwing, and file helpers print I/O errors and report them as
 * a null or false result.
 */
package com.lorreno.lc_common.rest.utils;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Utils_inside {
    public static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    public static final Utils_inside INSTANCE = new Utils_inside();

    // Character table used for nonces, built lazily on first use
    private static final Lazy lazyChars;

    static {
        lazyChars = LazyKt.lazy(() -> buildCharTable());
    }

    private Utils_inside() {
    }

    /**
     * Builds a new array on each call, so changing the returned array does not affect the cached
     * table that getNonce reads.
     */
    public static String[] getCharTable() {
        return buildCharTable();
    }

    /**
     * Locale.US keeps the case mapping independent of the device locale, e.g. "Name" gives "name".
     * Null or empty input gives "".
     */
    public final String firstLetterLowerCase(String word) {
        if (TextUtils.isEmpty(word)) {
            return "";
        }
        String substring = word.substring(0, 1);
        Locale locale = Locale.US;
        String lowerCase = substring.toLowerCase(locale);
        String rest = word.substring(1);
        return lowerCase.concat(rest);
    }

    public final String firstLetterUpperCase(String word) {
        if (TextUtils.isEmpty(word)) {
            return "";
        }
        String substring = word.substring(0, 1);
        Locale locale = Locale.US;
        String upperCase = substring.toUpperCase(locale);
        String rest = word.substring(1);
        return upperCase.concat(rest);
    }

    public final String readTxtfile(String path) {
        return readTxtfile(new File(path));
    }

    /**
     * A count of zero or less gives empty text. For example, ("ab", 3) gives "ababab".
     */
    public final String repeatString(String tpl, int count) {
        String result = "";
        for (int i = 0; i < count; i++) {
            result = result + tpl;
        }
        return result;
    }

    /**
     * A null or empty path or text returns false without touching the file. An existing file is
     * overwritten, and the text is written as UTF-8. The true result is returned before the
     * finally block closes the stream, so a failing close is only printed.
     */
    public final boolean saveTxtfile(String path, String txt) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(txt)) {
            return false;
        }
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] bytes = txt.getBytes(Charsets.UTF_8);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final String[] getChars() {
        return (String[]) lazyChars.getValue();
    }

    /**
     * Collects all bytes first and decodes UTF-8 once at the end, so a multi-byte character split
     * across two 1024-byte reads still decodes correctly. Returns null when the file is missing or
     * reading fails.
     */
    public final String readTxtfile(File fileName) {
        String content = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                sb.write(buffer, 0, len);
            }
            content = new String(sb.toByteArray(), Charsets.UTF_8);
            return content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final String[] buildCharTable() {
        return new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h",
                "k", "l", "m", "k", "s", "t"};
    }

    public static final String getNonce(int length) {
        StringBuffer stringBuffer = new StringBuffer();
        SecureRandom random = new SecureRandom();
        int i = 0;
        while (i < length) {
            // nextInt(15) yields indexes 0 through 14, so each character comes from the first
            // fifteen table entries. A length of zero or less gives empty text.
            stringBuffer.append(INSTANCE.getChars()[random.nextInt(15)]);
            i++;
        }
        String nonce = stringBuffer.toString();
        return nonce;
    }

    /**
     * The 16-byte MD5 digest of the UTF-8 bytes is passed to Base64_inside.encode. Null or empty
     * input gives empty text rather than the hash of empty text.
     */
    public static final String base64Md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            byte[] digest = instance.digest(bytes);
            result = Base64_inside.encode(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String md5hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            byte[] digest = instance.digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255, e.g. -1 becomes 255 and prints
                // "ff". Values below 16 get a leading zero so each byte gives two hex digits, e.g.
                // 10 gives "0a".
                int i = b & 255;
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static final String randomString(int length) {
        SecureRandom random = new SecureRandom();
        int i = 0;
        String result = "";
        while (i < length) {
            // The literal holds the same 62 characters as VEC, and nextInt(62) covers every index
            // uniformly.
            result = result + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(random.nextInt(62));
            i++;
        }
        return result;
    }

    /**
     * Case-sensitive. Returns the text between the first head and the next tail after it, e.g.
     * ("<a>x</a>", "<", ">") gives "a". Returns null if any argument is null or empty or if either
     * marker is absent.
     */
    public static final String getSubString(String str, String head, String tail) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(head) || TextUtils.isEmpty(tail)) {
            return null;
        }
        int start = StringsKt.indexOf(str, head, 0, false);
        if (start < 0) {
            return null;
        }
        int from = head.length() + start;
        int end = StringsKt.indexOf(str, tail, from, false);
        if (end < 0) {
            return null;
        }
        String substring = str.substring(from, end);
        return substring;
    }

    /**
     * Searches backwards: first for the last tail, then for the last head starting at or before
     * it. For example, ("[a][b]", "[", "]") gives end 5 and start 3, so the result is "b".
     */
    public final String getSubStringFromLast(String str, String head, String tail) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(head) || TextUtils.isEmpty(tail)) {
            return null;
        }
        int end = StringsKt.lastIndexOf(str, tail, StringsKt.getLastIndex(str), false);
        if (end < 0) {
            return null;
        }
        int start = StringsKt.lastIndexOf(str, head, end, false);
        if (start < 0) {
            return null;
        }
        String substring = str.substring(head.length() + start, end);
        return substring;
    }
}
