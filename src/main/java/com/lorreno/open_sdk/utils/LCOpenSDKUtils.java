/*
 * Provides two helpers: a case-insensitive membership test over a comma-separated capability list,
 * and a wrapper that decrypts a play token through a new Decrypter on each call.
 */
package com.lorreno.open_sdk.utils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import android.text.TextUtils;

import com.lorreno.common.crypt.Decrypter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LCOpenSDKUtils {
    public static final String TAG = "LCOpenSDKUtils-----";
    public static final LCOpenSDKUtils INSTANCE = new LCOpenSDKUtils();

    private LCOpenSDKUtils() {
    }

    /**
     * 逗号分隔的能力列表中，有一个能力满足条件即可。
     *
     * @param deviceAbilitys 逗号分隔的设备能力
     * @param abilityIns     比较的能力集合，有一个能力满足就返回true
     * @return 是否有指定能力
     */
    public static final boolean hasOneOfAbilitys(String deviceAbilitys, String... abilityIns) {
        Intrinsics.checkNotNullParameter(deviceAbilitys, "deviceAbilitys");
        Intrinsics.checkNotNullParameter(abilityIns, "abilityIns");
        // An empty capability string returns false without checking anything.
        if (!TextUtils.isEmpty(deviceAbilitys)) {
            // Splitting keeps empty pieces and does not trim, so "PTZ,,Talk" gives "PTZ", "" and
            // "Talk", and " Talk" would not match "Talk".
            Pattern pattern = Pattern.compile(",");
            Matcher matcher = pattern.matcher(deviceAbilitys);
            Collection split;
            // Without any comma, the whole string is the only entry.
            if (!matcher.find()) {
                split = CollectionsKt.listOf(deviceAbilitys.toString());
            } else {
                ArrayList<String> list = new ArrayList<>(10);
                int start = 0;
                do {
                    list.add(deviceAbilitys.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                // The text after the last comma is added too, so a trailing comma yields a final
                // empty entry.
                list.add(deviceAbilitys.subSequence(start, deviceAbilitys.length()).toString());
                split = list;
            }
            for (String str : (String[]) split.toArray(new String[0])) {
                for (String abilityIn : abilityIns) {
                    // The match ignores case, so a device list of "AlarmMD,ptz" checked against
                    // "PTZ" returns true at the first hit; an empty abilityIns array always ends
                    // in false.
                    if (StringsKt.equals(abilityIn, str, true)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取明文播放token
     *
     * @param srcBufIn        原始值
     * @param srcBufLen       原始值长度
     * @param deviceId        设备序列号
     * @param keylen          设备序列号长度
     * @param decryptKey      解密密钥
     * @param domainLen       解密密钥长度
     * @param destOutBuf      转换之后的值
     * @param destOutBufLen   用来接收destOutBuf的长度
     */
    public final int decryptPlayToken(String srcBufIn, int srcBufLen, String deviceId, int keylen, String decryptKey, int domainLen, byte[] destOutBuf, int[] destOutBufLen) {
        Intrinsics.checkNotNullParameter(srcBufIn, "srcBufIn");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(decryptKey, "decryptKey");
        Intrinsics.checkNotNullParameter(destOutBuf, "destOutBuf");
        Intrinsics.checkNotNullParameter(destOutBufLen, "destOutBufLen");
        // A new Decrypter is made and initialised with 0 on every call before decrypting, so calls
        // share no decrypter state. The returned int and the contents of the output buffers come
        // straight from decryptDeviceInfoData.
        Decrypter decrypter = new Decrypter();
        decrypter.initDecrypter(0);
        return decrypter.decryptDeviceInfoData(srcBufIn, srcBufLen, deviceId, keylen, decryptKey, domainLen, destOutBuf, destOutBufLen);
    }
}
