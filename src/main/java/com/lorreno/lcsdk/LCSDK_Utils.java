/*
 * Keeps SDK-wide static state and helpers: the Application, the log level, an encryption IV and a
 * save-stream flag. setContext stores the Application and starts a background thread that copies
 * the audio config asset into the cache directory. configAudioFrameworkParam returns that copy's
 * path, or null. setLogLevel forwards the level to LCLogger and LoginManager and keeps it here,
 * where level 5 or higher also dumps the config text to the log. The other helpers decode an RTSP
 * auth string, format the MQTT host, detect a global IPv6 address, test for digit-only strings and
 * call ClientInterface for device upgrades.
 */
package com.lorreno.lcsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.StlLog;
import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;
import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class LCSDK_Utils {
    /**
     * Null until setContext runs, and configAudioFrameworkParam returns null while it is.
     */
    private static Application mContext;
    /**
     * Used here only to gate the config dump at level 5 or above. It is set by setLogLevel.
     */
    private static int logLevel;
    private static String encryptIV = "";
    private static boolean saveStreamFlag = false;

    /**
     * Copies the audio AEC/ANS config from the assets into the cache directory once and returns its path.
     */
    public static synchronized String configAudioFrameworkParam(){
        if( null == mContext)
            return null;

        // The method is synchronized, so the copy started by setContext and a direct caller cannot
        // write this file at the same time. A cached file is reused as it is, without comparing it
        // to the asset.
        File file = new File(mContext.getCacheDir().getAbsolutePath() + "/audio_aec_ans_16k.cfg");
        if( file.exists()){
            if( logLevel >= 5){
                printTextContent(file.getAbsolutePath());
            }
            return file.getAbsolutePath();
        }

        try (InputStream inputStream = mContext.getAssets().open("audio_aec_ans_16k.cfg");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader reader = new BufferedReader(inputStreamReader);
             FileWriter fw = new FileWriter(file))
        {
            file.createNewFile();
            String line = "";
            while((line = reader.readLine()) != null){
                // Each line is rewritten with CRLF endings, whatever endings the asset used.
                fw.write(line + "\r\n");
            }
            fw.flush();
            fw.close();
            reader.close();
            inputStreamReader.close();
        }
        catch (IOException e)
        { e.printStackTrace();
        // The streams are already closed here. Deleting the partly written file makes a later call
        // retry the copy instead of returning a truncated config.
        file.delete();
        }

        if( file.exists()){
            if( logLevel >= 5){
                printTextContent(file.getAbsolutePath());
            }
            return file.getAbsolutePath();
        }

        return null;
    }

    public static String decodeRTSPAuthString(String rsaKey,String aesKey,String randomKey){
        if ( null == rsaKey)
            return "";

        // The key is the MD5 of randomKey in upper case with a fixed suffix appended, as
        // lower-case text. randomKey must not be null.
        String newAesKey = MD5.encrypt((randomKey.toUpperCase()+"DAHUAKEY")).toLowerCase();
        // aesKey gets a newline appended before Base64 decoding. The result may be null, and the
        // next line logs only success or failure, never the decoded text.
        String decStr = AES.decrypt(newAesKey, Base64.decode((aesKey + "\n")), rsaKey.getBytes());
        StlLog.util.d("RTSPAUTH", decStr == null ? "decode failed" : "decoded");
        return decStr;
    }

    public static Context getContext(){
        return mContext;
    }

    public static String getEncryptIV(){
        return encryptIV;
    }

    public static String getMQTTHost( ProxySeverParameter mqttParam)
    {
        if (mqttParam == null || TextUtils.isEmpty(mqttParam.getMqttHost()))
        {
            return "";
        }
        // Joins host and port with a colon. An empty string means there is no usable MQTT host.
        return mqttParam.getMqttHost() + ":" + mqttParam.getMqttPort();
    }

    public static boolean getSaveStreamFlag() {
        return saveStreamFlag;
    }

    /**
     * True if some interface has a global IPv6 address (not link-local, loopback or unique local fc00::/7).
     */
    public static boolean isIPv6Available() {
        boolean ipv6Available = false;
        try
        {
            Enumeration e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements())
            {
                NetworkInterface interfaces = (NetworkInterface)e.nextElement();
                Enumeration enumIpAddr = interfaces.getInetAddresses();
                while (enumIpAddr.hasMoreElements())
                {
                    InetAddress inetAddress =  (InetAddress) enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet6Address)
                    {
                        if (!inetAddress.isLinkLocalAddress() && !inetAddress.isLoopbackAddress())
                        {
                            String address = inetAddress.getHostAddress();
                            // Matches on the printed text, so only addresses whose text form
                            // starts with fc or fd are excluded.
                            if (!address.startsWith("fc") &&
                                    !address.startsWith("fd")) {
                                ipv6Available = true;
                                // This break leaves only the address loop; the flag check below
                                // then leaves the interface loop.
                                break;
                            }
                        }
                    }
                }
                if (ipv6Available)
                {
                    break;
                }
            }
        }
        catch (SocketException exception)
        {
            // On a SocketException the method returns false, or true if a match was already found.
            exception.printStackTrace();
        }

        return ipv6Available;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        } else {
            // An empty string skips the loop and returns true. Character.isDigit also accepts
            // non-ASCII digits, while a sign or decimal point makes the result false.
            int sz = str.length();
            for (int i = 0; i < sz; i++) {
                if (Character.isDigit(str.charAt(i)) == false) {
                    return false;
                }
            }
            return true;
        }
    }

    private static  void printTextContent(String textPath){
        if( null == textPath)
            return;

        String result = "";
        String line = "";

        try
        {
            File file = new File(textPath);

            try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
                 BufferedReader reader = new BufferedReader(inputStreamReader)) {
            while((line = reader.readLine()) != null){
                result += line;
                result += "\r\n";
            }
            reader.close();
            inputStreamReader.close();
            }
        }
        catch (IOException e)
        { e.printStackTrace();
        }

        // If reading fails, whatever text was read before the error is logged.
        LCLogger.d("LCSDK_Utils",result);

    }

    public static String queryUpgradeProcess(String deviceid, String deviceIp, String ipv6user, String ipv6pwd) {
        // The port comes from LoginManager for this device IP, and ClientInterface's JSON answer
        // is returned unchanged.
        String json = ClientInterface.queryUpgradeProcess(deviceid,
                LoginManager.getInstance().getUpgradePort(deviceIp, 9990, 15000), false, deviceIp, ipv6user, ipv6pwd);
        return json;
    }
    public static void setContext( Application application ){
        mContext = application;

        // Each call starts a new thread so the asset copy runs off the caller's thread. Repeated
        // calls are serialized by the synchronized copy method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                configAudioFrameworkParam();
            }
        }).start();
    }

    public static void setEncryptIV( String IV ){
        encryptIV = IV;
    }

    public static void setExtendLogLevel( int level){
        LCLogger.setExtendLogLevel(level);
    }

    public static void setLogFile(String logFile, int logSize, int count) { LCLogger.setLogFile(logFile, logSize, count); }

    public static void setLogLevel( int level ){
        LCLogger.setLogLevel(level,"");

        LoginManager.getInstance().setLogLevel( level);
        // Stored after forwarding, so only later config lookups see the new level.
        logLevel = level;
    }

    public static void setSaveStreamFlag(boolean flag) {
        saveStreamFlag = flag;
    }
    public static String upgradeDevice(String deviceid, String deviceIp, String ipv6user, String ipv6pwd) {
        String json = ClientInterface.upgradeDevice(deviceid,
                LoginManager.getInstance().getUpgradePort(deviceIp, 9990, 15000), false, deviceIp, ipv6user, ipv6pwd);
        return json;
    }
}
