/*
 * Holds the SDK's process-wide client settings in static fields: app credentials, platform choice,
 * proxy, CA, logging, version strings and per-platform tokens. Callers store values through the
 * static setters and read them back through matching getters. Only init() derives values: it
 * reaches the running Android application by reflection, records the device model and release, and
 * builds a client safe code from the package name plus the SHA-1 of the first signing certificate.
 * All state is static, so one copy is shared by every caller in the process. init() overwrites
 * clientSafeCode, so a value set through setClientSafeCode before init is lost.
 */
package com.open.opensdk.api.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Declared abstract but has no abstract methods and no instance members, so it is used only
 * through its static methods.
 */
public abstract class ClientEnvironment {

    /**
     * 平台类型：cos
     */
    public static final String PLATFORM_COS = "cos";
    /**
     * 平台类型：dcloud
     */
    public static final String PLATFORM_DCLOUD = "dcloud";
    /**
     * 平台类型：dolynk
     */
    public static final String PLATFORM_DOLYNK = "dolynk";
    /**
     * 平台类型：iot
     */
    public static final String PLATFORM_IOT = "iot";

    /**
     * 平台类型：terminal
     */
    public static final String PLATFORM_TERMINAL = "terminal";

    /**
     * appId and appSecret start empty and change only together, through setSystem.
     */
    private static String appId = "";
    /**
     * 设置:app安全码
     */
    private static String appSecret = "";

    /**
     * 客户端mac
     */
    private static String clientMac = "ff:ff:ff:ff:ff:ff";

    /**
     * 客户端安全码
     */
    private static String clientSafeCode = "";

    /**
     * 客户端版本
     */
    private static String clientVersion = "";
    /**
     * 客户端UA信息
     */
    private static String clientUaInfo = "";

    /**
     * Stays null until init() completes its reflective lookup; getContext returns null before that
     * or if the lookup fails.
     */
    private static Context context = null;
    private static int logLevel = 0;


    private static String appVersion = "";
    private static String appSource = "";
    /**
     * Defaults to 1 and changes only together with sCaPath through setCaInfo; getCaSwitch returns
     * it.
     */
    private static int iSwitch = 1;
    private static String sCaPath = "";

    private static String cosAuth = "";
    private static String cosReqVer = "";
    private static String cosSignKey = "";

    /**
     * proxyHost 代理服务器地址
     */
    private static String proxyHost;
    /**
     * Unlike the other fields, the proxy fields default to null, and the port is a boxed Integer,
     * so an unset port reads as null and a caller that unboxes it to int gets a
     * NullPointerException.
     */
    private static Integer proxyPort;
    private static String proxyUser;
    private static String proxyPassword;


    /**
     * No method changes this private field, so getClientType always returns "0".
     */
    private static String clientType = "0";

    private static String openUserId = "";


    private static String authorization = "";

    private static String platform = "";

    private static String prefixUri = "/openapi/";

    private static String phoneId = "";

    private static String dolynkToken = "";
    private static String dolynkDeviceId = "";

    private static String dcloudUser = "";
    private static String dclouPwd = "";

    /**
     * sdk 版本号
     */
    private static String sdkVersion = "";

    /*api 版本号*/
    private static String apiVersion = "";

    /*系统版本号*/
    private static String proVersion = "";

    private static String logFilePath = "";
    /**
     * terminal平台公司id
     */
    private static String terminalCompanyId = "";

    public static String getApiVersion() {
        return apiVersion;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAppSource() {
        return appSource;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAuthorization() {
        return authorization;
    }

    public static String getCaPath() {
        return sCaPath;
    }

    public static int getCaSwitch() {
        return iSwitch;
    }

    public static String getClientMac() {
        return clientMac;
    }

    public static String getClientSafeCode() {
        return clientSafeCode;
    }

    public static String getClientType() {
        return clientType;
    }

    public static String getClientUaInfo() {
        return clientUaInfo;
    }

    public static String getClientVersion() {
        return clientVersion;
    }


    public static Context getContext() {
        return context;
    }

    public static String getCosAuth() {
        return cosAuth;
    }

    public static String getCosReqVer() {
        return cosReqVer;
    }

    public static String getCosSignKey() {
        return cosSignKey;
    }

    public static String getDclouPwd() {
        return dclouPwd;
    }

    public static String getDcloudUser() {
        return dcloudUser;
    }

    public static String getDolynkDeviceId() {
        return dolynkDeviceId;
    }

    public static String getDolynkToken() {
        return dolynkToken;
    }

    public static String getLogFilePath() {
        return logFilePath;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getOpenUserId() {
        return openUserId;
    }

    public static String getPhoneId() {
        return phoneId;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getPrefixUri() {
        return prefixUri;
    }

    public static String getProxyPassword() {
        return proxyPassword;
    }

    public static Integer getProxyPort() {
        return proxyPort;
    }

    public static String getProxyUser() {
        return proxyUser;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns proVersion, which is set only by the third argument of setLCVersion.
     */
    public static String getSysVersion() {
        return proVersion;
    }

    public static String getTerminalCompanyId() {
        return terminalCompanyId;
    }

    public static String getproxyHost() {
        return proxyHost;
    }

    //初始化
    @SuppressLint({"MissingPermission"})
    public static void init() {

        // All steps share one try block, so any failure is printed and the method returns
        // normally; fields assigned before the failure keep their new values, e.g. clientSafeCode
        // can be left holding just the bare package name.
        try {
            Class ActivityThread = Class.forName("android.app.ActivityThread");
            Method method = ActivityThread.getMethod("currentApplication");
            // currentApplication is static, so invoke gets a null receiver, and a null argument
            // array counts as no arguments; this gives init a Context without taking one as a
            // parameter.
            context = (Context) method.invoke(null, (Object[]) null);

            // Example: model "Pixel 7" on release "14" gives "Pixel 7-14".
            clientVersion = Build.MODEL + "-" + Build.VERSION.RELEASE;

            // The package name is both the key passed to getPackageInfo below and the prefix of
            // the final safe code.
            clientSafeCode = context.getPackageName();

            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(clientSafeCode, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            final MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            // Only the first signing certificate is hashed; an empty array throws
            // ArrayIndexOutOfBoundsException, which the catch below absorbs.
            byte[] digest = sha1.digest(signatures[0].toByteArray());
            final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

            // A SHA-1 digest is 20 bytes, so the hex text is exactly 40 characters.
            StringBuilder signature = new StringBuilder(2 * digest.length);
            for (int i = 0; i < digest.length; i++) {
                // Masking before the shift keeps the index between 0 and 15 even for negative
                // bytes: byte -1 promotes to 0xFFFFFFFF, & 0xf0 gives 0xF0, >> 4 gives 15, and the
                // low nibble is also 15, so it prints "FF"; byte 0x3A prints "3A".
                signature.append(hexArray[(digest[i] & 0xf0) >> 4]).append(hexArray[digest[i] & 0x0f]);
            }
            // Joined with no separator: the package name directly followed by the 40 uppercase hex
            // digits.
            clientSafeCode = clientSafeCode + signature;
            // URLEncoder keeps letters, digits, '.', '-', '*' and '_', percent-encodes other
            // characters and turns spaces into '+', so a package name made only of letters,
            // digits, dots and underscores passes through unchanged.
            clientSafeCode = URLEncoder.encode(clientSafeCode, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void setAppSource(String appSource) {
        ClientEnvironment.appSource = appSource;
    }

    public static void setAppVersion(String appVersion) {
        ClientEnvironment.appVersion = appVersion;
    }

    public static void setAuthorization(String authorization) {
        ClientEnvironment.authorization = authorization;
    }

    public static void setCaInfo(int iSwitch, String sCaPath) {
        ClientEnvironment.iSwitch = iSwitch;
        ClientEnvironment.sCaPath = sCaPath;
    }

    public static void setClientMac(String clientMac) {
        ClientEnvironment.clientMac = clientMac;
    }

    public static void setClientSafeCode(String clientSafeCode) {
        // A later init() call replaces whatever is stored here.
        ClientEnvironment.clientSafeCode = clientSafeCode;
    }

    public static void setClientUaInfo(String clientUaInfo) {
        ClientEnvironment.clientUaInfo = clientUaInfo;
    }

    public static void setCosAuth(String cosAuth) {
        ClientEnvironment.cosAuth = cosAuth;
    }

    public static void setCosReqVer(String cosReqVer) {
        ClientEnvironment.cosReqVer = cosReqVer;
    }

    public static void setCosSignKey(String cosSignKey) {
        ClientEnvironment.cosSignKey = cosSignKey;
    }

    public static void setDclouPwd(String dclouPwd) {
        ClientEnvironment.dclouPwd = dclouPwd;
    }

    public static void setDcloudUser(String dcloudUser) {
        ClientEnvironment.dcloudUser = dcloudUser;
    }

    public static void setDolynkDeviceId(String dolynkDeviceId) {
        ClientEnvironment.dolynkDeviceId = dolynkDeviceId;
    }

    public static void setDolynkToken(String dolynkToken) {
        ClientEnvironment.dolynkToken = dolynkToken;
    }

    /**
     * Sets the API, SDK and system version strings in one call; getSysVersion reads the third one.
     */
    public static void setLCVersion(String apiVersion, String sdkVersion, String proVersion) {
        ClientEnvironment.apiVersion = apiVersion;
        ClientEnvironment.sdkVersion = sdkVersion;
        ClientEnvironment.proVersion = proVersion;
    }

    public static void setLogFilePath(String logFilePath) {
        ClientEnvironment.logFilePath = logFilePath;
    }

    public static void setLogLevel(int logLevel) {
        ClientEnvironment.logLevel = logLevel;
    }

    public static void setOpenUserId(String openUserId) {
        ClientEnvironment.openUserId = openUserId;
    }

    public static void setPhoneId(String phoneId) {
        ClientEnvironment.phoneId = phoneId;
    }

    public static void setPlatform(String platform) {
        ClientEnvironment.platform = platform;
    }

    public static void setPrefixUri(String prefixUri) {
        ClientEnvironment.prefixUri = prefixUri;
    }

    /**
     * Sets all four proxy fields at once, so passing null clears any of them; the single-field
     * setters below change one field and leave the others alone.
     */
    public static void setProxy(String host, Integer port, String user, String password) {
        ClientEnvironment.proxyHost = host;
        ClientEnvironment.proxyPort = port;
        ClientEnvironment.proxyUser = user;
        ClientEnvironment.proxyPassword = password;
    }

    public static void setProxyPassword(String proxyPassword) {
        ClientEnvironment.proxyPassword = proxyPassword;
    }

    public static void setProxyPort(Integer proxyPort) {
        ClientEnvironment.proxyPort = proxyPort;
    }

    public static void setProxyUser(String proxyUser) {
        ClientEnvironment.proxyUser = proxyUser;
    }

    /**
     * The only place appId and appSecret are written.
     */
    public static void setSystem(String appId, String appSecret) {
        ClientEnvironment.appId = appId;
        ClientEnvironment.appSecret = appSecret;
    }

    public static void setTerminalCompanyId(String terminalCompanyId) {
        ClientEnvironment.terminalCompanyId = terminalCompanyId;
    }

    public static void setproxyHost(String proxyHost) {
        ClientEnvironment.proxyHost = proxyHost;
    }
}
