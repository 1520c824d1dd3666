/*
 * Talks to a device's local HTTP things service by filling the device address into URL templates
 * from IOT and sending each request through OpenHttpSend.executeIot with a 45-second timeout.
 * getIotDeviceInfoByHotsPort reads device info and wraps the JSON reply in a DeviceInfoResult,
 * while regserverConf and setIotNetworkInfo send parameter maps and ignore the reply.
 */
package com.lorreno.common.net;

import com.google.gson.JsonObject;

import com.lorreno.opensdk.burypoint.LCOpenSDK_BuryPoint;
import com.lorreno.opensdk.data.DeviceInfoResult;

import java.util.HashMap;
import java.util.Map;

public class OpenApiManager {
    private static int DMS_TIME_OUT = 45000;
    private static int TIME_OUT = 45000;

    public static DeviceInfoResult getIotDeviceInfoByHotsPort(String uri) {
        JsonObject restult =
                OpenHttpSend.executeIot(null,
                                        String.format(IOT.GET_IOTDEVICEINFO_BYHOTSPORT,uri),
                                        TIME_OUT);
        DeviceInfoResult.Builder builder = new DeviceInfoResult.Builder();
        builder.setResponse(restult);
        return builder.result;
    }

    public static void regserverConf(String uri) {
        Map<String, Object> param = new HashMap<>();
        // Points the device at the registration cloud host and port held in IOT.
        param.put("addr",
                  IOT.IOT_REG_CLOUD_HOST);
        param.put("port",
                  IOT.IOT_REG_CLOUD_PORT);
        OpenHttpSend.executeIot(param,
                                String.format(IOT.REGSERVER_CONF,uri),
                                TIME_OUT);
    }

    public static void setIotNetworkInfo(String uri,
                                         String SSID,
                                         String password,
                                         String encryption) {
        Map<String, Object> params = new HashMap();
        params.put("SSID",
                   SSID);
        params.put("BSSID",
                   "");
        params.put("encryption",
                   encryption);
        // Each call attaches the current request id from LCOpenSDK_BuryPoint alongside the Wi-Fi
        // credentials.
        params.put("requestID", LCOpenSDK_BuryPoint.getRequestid());
        params.put("password",
                   password);
        OpenHttpSend.executeIot(params,
                                String.format(IOT.WIRELESS_WIFI_SET,uri),
                                TIME_OUT);
    }

    public static class IOT {
        /** Setting (system property) for the things port of the device; 13015 when absent. */
        public static final String THING_PORT_SETTING = "lorreno.iot.thingPort";
        private static String VERSION = "/v1";
        private static String PREFIX = "http://";
        /**
         * Read once when IOT is initialized, so setting the property later leaves every template
         * unchanged.
         */
        private static String THING_HOST = "%s:" + System.getProperty(THING_PORT_SETTING, "13015") + "/things";
        public static String IOT_REG_CLOUD_HOST = "iotaccess.cloud.example";
        public static int IOT_REG_CLOUD_PORT = 10001;
        public static String GET_DEVICEINFO_FORBIND = "iot.manager.GetDeviceInfoForBind";
        public static String GET_IOTDEVICEINFO_BYHOTSPORT = PREFIX + THING_HOST + VERSION + "/deviceinfo/get";
        public static String BIND_DEVICE = "iot.manager.BindDevice";
        public static String REGSERVER_CONF = PREFIX + THING_HOST + VERSION + "/dcs/cloud/regserver/conf";
        public static String WIRELESS_WIFI_SET = PREFIX + THING_HOST + VERSION + "/wireless/wifi/set";
        public static String KEEPALIVE = PREFIX + THING_HOST + VERSION + "/dcs/keepalive";
        public static String DEVICE_LOGIN = PREFIX + THING_HOST + VERSION + "/dcs/login";
    }
}
