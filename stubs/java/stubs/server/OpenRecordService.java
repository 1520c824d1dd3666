package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the record servers the com.open SDK layer reaches besides the stream-URL API of
 * DolynkService: the device-record media behind the stream URLs DolynkService hands out
 * (GET /<sn>/playback/...?token=..., the media server's part), the cloud-record M3U API
 * (POST /openapi/generateRecordUrlById, OpenAPI "result" form) and the cloud records themselves
 * (GET /cloud/<sn>/<channel>/<recordId>.m3u8 and its segments). Each answer is computed from the
 * request: stream tokens and URL tokens are DolynkService's, the cloud token is derived from the
 * record, and the record bytes from what is asked for (the serial, path and segment), so a
 * download can be checked against what was asked. A bad token, an unknown device or record path
 * gets an error.
 */
public class OpenRecordService implements StandInServer.Service {
    public static final String CLOUD_URL_PATH = "/openapi/generateRecordUrlById";
    /** Segments of every cloud record's M3U. */
    public static final int CLOUD_SEGMENTS = 3;

    private final DolynkService dolynk;
    private String address;

    public OpenRecordService(DolynkService dolynk) {
        this.dolynk = dolynk;
    }

    @Override
    public void register(StandInServer server) {
        this.address = server.address();
        server.handle(CLOUD_URL_PATH, this::cloudRecordUrl);
        server.handle("/cloud/", this::cloudRecord);
        for (String sn : dolynk.deviceSerials()) server.handle("/" + sn + "/playback/", this::deviceRecord);
    }

    /** The bytes of one record piece: its name repeated to 16 KiB, so each piece is told apart. */
    public static byte[] recordBytes(String name) {
        byte[] line = ("record " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[16384];
        for (int i = 0; i < bytes.length; i++) bytes[i] = line[i % line.length];
        return bytes;
    }

    /** GET /<sn>/playback/<file or times>[/...]?token=<URL token of DolynkService>. */
    private void deviceRecord(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/", 3);
        String sn = parts.length == 3 ? dolynk.knownDevice(parts[1]) : null;
        if (sn == null || !parts[2].startsWith("playback/")) {
            send(exchange, 404, "text/plain", ("no record at " + path).getBytes(StandardCharsets.UTF_8));
        } else if (!dolynk.urlToken(sn + "/" + parts[2]).equals(query(exchange, "token"))) {
            send(exchange, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "video/x-dav", recordBytes(sn + "/" + parts[2]));
        }
    }

    /** Body {"params": {token, deviceId, channelId, recordId, recordRegionId}}; data {url, token}. */
    private void cloudRecordUrl(HttpExchange exchange) throws IOException {
        String code = "0";
        String msg = "";
        JSONObject data = null;
        try {
            JSONObject params = new JSONObject(read(exchange.getRequestBody())).optJSONObject("params");
            String sn = params == null ? null : dolynk.knownDevice(params.optString("deviceId"));
            if (sn == null) {
                code = "DV1002";
                msg = "device not found";
            } else if (!dolynk.streamToken(sn).equals(params.optString("token"))) {
                code = "TK1003";
                msg = "bad stream token";
            } else if (params.optString("recordId").isEmpty()) {
                code = "RC1001";
                msg = "no recordId";
            } else {
                String record = sn + "/" + params.optString("channelId") + "/" + params.optString("recordId");
                String token = cloudToken(record);
                data = new JSONObject().put("url", "http://" + address + "/cloud/" + record + ".m3u8?token=" + token)
                        .put("token", token);
            }
            JSONObject result = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) result.put("data", data);
            send(exchange, 200, "application/json;charset=UTF-8",
                    new JSONObject().put("result", result).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", ("bad JSON: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /cloud/<sn>/<channel>/<recordId>.m3u8 or /cloud/<sn>/<channel>/<recordId>/<n>.ts, with the record's token. */
    private void cloudRecord(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/cloud/".length());
        String record = path.endsWith(".m3u8") ? path.substring(0, path.length() - 5) : path.replaceFirst("/\\d+\\.ts$", "");
        if (record.equals(path) || record.split("/").length != 3 || dolynk.knownDevice(record.split("/")[0]) == null) {
            send(exchange, 404, "text/plain", ("no record at " + path).getBytes(StandardCharsets.UTF_8));
        } else if (!cloudToken(record).equals(query(exchange, "token"))) {
            send(exchange, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".m3u8")) {
            String name = record.substring(record.lastIndexOf('/') + 1);
            StringBuilder m3u = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int i = 0; i < CLOUD_SEGMENTS; i++) {
                m3u.append("#EXTINF:10,\n").append(name).append('/').append(i).append(".ts?token=").append(cloudToken(record)).append('\n');
            }
            send(exchange, 200, "application/vnd.apple.mpegurl", m3u.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "video/mp2t", recordBytes("cloud/" + path));
        }
    }

    private String cloudToken(String record) {
        return dolynk.urlToken("cloud/" + record);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
