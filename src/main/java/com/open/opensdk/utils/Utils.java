/*
 * Static helpers for null checks, string slicing, MD5 and SHA-256 encodings, text file reading and
 * writing, random strings, and reflective mapping between org.json objects and classes with public
 * fields. toBeanByJSON and toJSONByBean recurse into nested objects and lists. They choose how to
 * handle each field by the suffix of its type name.
 */
package com.open.opensdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * 62 characters: 26 lowercase letters, 26 uppercase letters and 10 digits, from which
     * randomString picks.
     */
    static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    /**
     * Created on the first randomString call and seeded with the time of that call.
     */
    private static Random rand;

    /**
     * This overload and the three below return true when any of their arguments is null.
     */
    public static boolean checkNull(Object obj) {
        return obj == null;
    }

    public static boolean checkNull(Object obj1, Object obj2) {
        return obj1 == null || obj2 == null;
    }

    public static boolean checkNull(Object obj1, Object obj2, Object obj3) {
        return obj1 == null || obj2 == null || obj3 == null;
    }

    public static boolean checkNull(Object obj1, Object obj2, Object obj3, Object obj4) {
        return obj1 == null || obj2 == null || obj3 == null || obj4 == null;
    }

    /**
     * A count of zero or less gives "". For example, ("ab", 3) gives "ababab". A null str with a
     * positive count appends the text "null" each time.
     */
    public static String repeatString(String str, int count) {
        String result = "";
        for (int i = 0; i < count; i++) {
            result += str;
        }
        return result;
    }

    /**
     * Returns the current epoch milliseconds, so two calls in the same millisecond return equal
     * values.
     */
    public static long generateUUID() {
        return System.currentTimeMillis();
    }

    /**
     * Uses the default locale for the first character. An empty string throws
     * StringIndexOutOfBoundsException from substring(0, 1).
     */
    public static String firstLetterLowerCase(String str) {
        return str.substring(0, 1).toLowerCase(Locale.getDefault()) + str.substring(1);
    }

    public static String firstLetterUpperCase(String str) {
        return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);
    }

    /**
     * The search for end starts after begin, so they cannot overlap. For example, ("key=val;",
     * "=", ";") gives a = 3 + 1 = 4 and b = 7, and returns "val". The result is null when either
     * marker is missing.
     */
    public static String getSubString(String str, String begin, String end) {
        int a = str.indexOf(begin);
        if (a < 0) {
            return null;
        }
        a += begin.length();
        int b = str.indexOf(end, a);
        if (b < 0) {
            return null;
        }
        return str.substring(a, b);
    }

    /**
     * Searches from the back: the last end, then the last begin that ends at or before it. Example:
     * ("a[b]c[d]", "[", "]") finds "]" at 7 and "[" at 5, and gives "d".
     */
    public static String getSubStringFromLast(String str, String begin, String end) {
        int a = str.lastIndexOf(end);
        if (a < 0) {
            return null;
        }
        // When end sits too near the start for begin to fit before it, fromIndex is negative,
        // lastIndexOf gives -1, and the method returns null.
        a = str.lastIndexOf(begin, a - begin.length());
        if (a < 0) {
            return null;
        }
        a += begin.length();
        return str.substring(a, str.lastIndexOf(end));
    }

    public static String md5hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() here uses the platform default charset, while base64Md5 and hSHA256Hex
            // use UTF-8, so non-ASCII input can hash differently between them.
            byte messageDigest[] = md.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
            for (byte aMessageDigest : messageDigest) {
                // The byte is signed, so masking gives 0..255. Values below 16 get a leading zero
                // so each byte yields two digits, for example 0x0A becomes "0a", and the result
                // has 32 hex digits.
                int aMd5bytes = (int) aMessageDigest & 0xFF;
                if (aMd5bytes < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(aMd5bytes));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 of the raw MD5 of the UTF-8 bytes (the Content-MD5 header value). Null only when MD5
     * is unavailable.
     */
    public static String base64Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 64 lowercase hex digits of the SHA-256 of the UTF-8 bytes. Null only when SHA-256 is
     * unavailable.
     */
    public static String hSHA256Hex(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder(2 * digest.length);
            for (byte b : digest) {
                // "%02x" pads each byte to two digits, like the manual zero in md5hex.
                hexString.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The whole file is decoded at once with the platform default charset. Returns null
     * on any read failure.
     */
    public static String readTxtfile(File f) {
        String str;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int inLen;
            // Reads 1024-byte chunks until read returns -1, collecting the whole file in memory.
            while ((inLen = in.read(b)) != -1) {
                out.write(b, 0, inLen);
            }
            str = out.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    public static String readTxtfile(String fileName) {
        return readTxtfile(new File(fileName));
    }

    public static String randomString(int length) {
        // A length of zero or less returns "". Each character is drawn uniformly from VEC.
        if (rand == null) rand = new Random(System.currentTimeMillis());
        String str = "";
        for (int i = 0; i < length; i++) {
            str += VEC.charAt(rand.nextInt(VEC.length()));
        }
        return str;
    }

    public static boolean saveTxtfile(String path, String content) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            outputStream = new FileOutputStream(file);
            // Encoded with the platform default charset, the same one readTxtfile uses to decode.
            // FileOutputStream replaces any existing content.
            byte[] buffer = content.getBytes();
            outputStream.write(buffer);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Maps a JSONObject onto a new instance of clazz, filling each public field from the key with
     * the same name.
     */
    @SuppressWarnings("unchecked")
    public static <T> T toBeanByJSON(JSONObject json, Class<T> clazz) {
        T instance = null;
        try {
            // clazz needs a public no-arg constructor. Any exception, including one from nested
            // mapping, is printed and stops mapping. The caller then gets null if construction
            // failed, or else a partly filled instance.
            instance = clazz.newInstance();
            // getFields returns only public fields, inherited ones included.
            Field fields[] = clazz.getFields();
            for (Field item : fields) {
                String typeName = item.getType().getName();
                // Suffix matching means "int", "long", "double" and "boolean" match only the
                // primitive types, since boxed names such as java.lang.Integer end differently.
                // Missing keys get the opt defaults 0, 0, NaN, false and "".
                if (typeName.endsWith("int")) {
                    item.set(instance, json.optInt(item.getName()));
                } else if (typeName.endsWith("long")) {
                    item.set(instance, json.optLong(item.getName()));
                } else if (typeName.endsWith("double")) {
                    item.set(instance, json.optDouble(item.getName()));
                } else if (typeName.endsWith("boolean")) {
                    item.set(instance, json.optBoolean(item.getName()));
                } else if (typeName.endsWith("String")) {
                    item.set(instance, json.optString(item.getName()));
                } else if (typeName.endsWith("List")) {
                    JSONArray array = json.optJSONArray(item.getName());
                    if (array != null) {
                        Type genType = item.getGenericType();
                        // The field must declare a type argument such as List<String>, or this
                        // cast throws.
                        ParameterizedType pt = (ParameterizedType) genType;
                        Class listType = (Class) pt.getActualTypeArguments()[0];
                        String listTypeName = listType.getName();
                        // Elements are appended to the list already held by the field, so the
                        // instance must initialise it; a null field throws NullPointerException
                        // here.
                        List list = (List) item.get(instance);
                        if (listTypeName.endsWith("Integer")) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optInt(i));
                            }
                        } else if (listTypeName.endsWith("Long")) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optLong(i));
                            }
                        } else if (listTypeName.endsWith("Double")) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optDouble(i));
                            }
                        } else if (listTypeName.endsWith("Boolean")) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optBoolean(i));
                            }
                        } else if (listTypeName.endsWith("String")) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(array.optString(i));
                            }
                        } else {
                            // Any other element type is treated as a bean and mapped recursively
                            // from the array's JSONObject at that index.
                            for (int i = 0; i < array.length(); i++) {
                                list.add(Utils.toBeanByJSON(array.optJSONObject(i), listType));
                            }
                        }
                    }
                } else {
                    // Every other field type is treated as a nested bean. A missing or non-object
                    // value sets the field to null; otherwise the method recurses with the field's
                    // declared type.
                    if (json.optJSONObject(item.getName()) == null) {
                        item.set(instance, null);
                    } else
                        item.set(
                                instance,
                                Utils.toBeanByJSON(
                                        json.optJSONObject(item.getName()), item.getType()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Builds JSON text by hand from public fields. Numbers and booleans are written with their
     * toString form, except that a NaN or infinite double is written as null, and strings are
     * quoted.
     */
    public static String toJSONByBean(Object object) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        try {
            Field fields[] = object.getClass().getFields();
            for (Field item : fields) {
                String typeName = item.getType().getName();
                // Number and boolean field values are written through their toString form, as the
                // method comment above describes.
                if (typeName.endsWith("int")
                        || typeName.endsWith("long")
                        || typeName.endsWith("double")
                        || typeName.endsWith("boolean")) {
                    sb.append("\"");
                    sb.append(item.getName());
                    sb.append("\":");
                    Object value = item.get(object);
                    sb.append(value instanceof Double
                            && (((Double) value).isNaN() || ((Double) value).isInfinite())
                            ? "null" : value);
                } else if (typeName.endsWith("String")) {
                    sb.append("\"");
                    sb.append(item.getName());
                    sb.append("\":");
                    // JSONObject.quote adds quotes and escapes; a null string is written as "".
                    sb.append(JSONObject.quote((String) item.get(object)));
                } else if (typeName.endsWith("List")) {
                    sb.append("\"");
                    sb.append(item.getName());
                    sb.append("\":");
                    sb.append("[");
                    List list = (List) item.get(object);
                    if (list != null && list.size() != 0) {
                        // The first element's runtime class decides how the whole list is written.
                        // For example, [1, 2] becomes "[1,2]".
                        String listTypeName = list.get(0).getClass().getName();
                        if (listTypeName.endsWith("Integer")
                                || listTypeName.endsWith("Long")
                                || listTypeName.endsWith("Double")
                                || listTypeName.endsWith("Boolean")) {
                            for (Object obj : list) {
                                sb.append(obj);
                                sb.append(",");
                            }
                        } else if (listTypeName.endsWith("String")) {
                            for (String obj : (List<String>) list) {
                                sb.append(JSONObject.quote(obj));
                                sb.append(",");
                            }
                        } else {
                            for (Object obj : list) {
                                sb.append(Utils.toJSONByBean(obj));
                                sb.append(",");
                            }
                        }
                        // Removes the comma after the last element; a null or empty list skips
                        // this and gives [].
                        sb.replace(sb.length() - 1, sb.length(), "");
                    }
                    sb.append("]");
                } else {
                    sb.append("\"");
                    sb.append(item.getName());
                    sb.append("\":");
                    // Other fields are written as nested objects through recursion, or as null.
                    sb.append(item.get(object) == null ? "null" : Utils.toJSONByBean(item.get(object)));
                }
                sb.append(",");
            }
            // drop the trailing comma, but keep the opening brace when there are no fields
            if (sb.length() > 1) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        sb.append("}");
        return sb.toString();
    }
}
