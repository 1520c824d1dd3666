// Stand-in for a device's things port on the local network (http://<device ip>:13015/things/v1/...), which
// com.lorreno.common.net.OpenApiManager calls while it sets a device up: deviceinfo/get (GET), dcs/cloud/regserver/conf
// (POST {addr, port}) and wireless/wifi/set (POST {SSID, BSSID, encryption, requestID, password}). One device, serial
// from the setting standin.iot.deviceId (DEV0001), that keeps the registration server and Wi-Fi it was given and
// reports them in its device info. Replies {"code":0,"msg":"","data":{...}}; a wrong method, a body that is no JSON
// object or a missing field gives HTTP 400 with code 1. Sets lorreno.iot.thingPort to the server's port.
package stubs.server;

import com.lorreno.common.net.OpenApiManager;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class IotDeviceService implements StandInServer.Service {
    public static final String PATH = "/things/v1/";

    private final String deviceId = System.getProperty("standin.iot.deviceId", "DEV0001");
    private String regServerAddr = "";
    private int regServerPort;
    private String ssid = "";
    private String encryption = "";
    private String password = "";

    @Override
    public void register(StandInServer server) {
        server.handle(PATH, this::handle);
        server.setting(OpenApiManager.IOT.THING_PORT_SETTING, String.valueOf(server.port()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        boolean post = "POST".equals(exchange.getRequestMethod());
        String body = StandInServer.body(exchange);
        JSONObject reply;
        try {
            if ("deviceinfo/get".equals(path) && !post) {
                reply = ok(new JSONObject().put("deviceId", deviceId).put("regServer", regServerAddr)
                        .put("regServerPort", regServerPort).put("SSID", ssid).put("encryption", encryption)
                        .put("wifiConfigured", !ssid.isEmpty()));
            } else if ("dcs/cloud/regserver/conf".equals(path) && post) {
                JSONObject params = new JSONObject(body);
                if (params.optString("addr").isEmpty() || params.optInt("port") <= 0) {
                    throw new JSONException("addr and port are needed");
                }
                regServerAddr = params.getString("addr");
                regServerPort = params.getInt("port");
                reply = ok(new JSONObject());
            } else if ("wireless/wifi/set".equals(path) && post) {
                JSONObject params = new JSONObject(body);
                if (params.optString("SSID").isEmpty() || params.optString("requestID").isEmpty()) {
                    throw new JSONException("SSID and requestID are needed");
                }
                ssid = params.getString("SSID");
                encryption = params.optString("encryption");
                password = params.optString("password");
                reply = ok(new JSONObject().put("requestID", params.getString("requestID")));
            } else {
                StandInServer.reply(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"unknown request\"}");
                return;
            }
        } catch (JSONException e) {
            StandInServer.reply(exchange, 400, "application/json", "{\"code\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}");
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", reply.toString());
    }

    /** The Wi-Fi password the device was given, or "". */
    public synchronized String wifiPassword() {
        return password;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }
}
