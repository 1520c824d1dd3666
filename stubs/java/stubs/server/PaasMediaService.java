package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the PaaS media and storage service the com.open SDK asks for stream URLs when a
 * device's play info names a PaaS stream entry: POST /media/delivery/{real, visualtalk, v2/playback,
 * v2/fileplayback, talk}/channels/<sn>-<channel> (and /media/delivery/talk/devices/<sn>) and
 * /storage/records/generateRecordUrlById/channels/<sn>-<channel>. The X-Subject-Token header must be
 * the device's stream token (DolynkService's). Stream URLs point at this server with
 * DolynkService's URL token (so a playback URL is served by OpenRecordService); the record URL is
 * OpenRecordService's cloud M3U of the record path. Replies: {"code","msg","data"}; an unknown
 * device, a bad token or a bad path gets a code other than "0".
 */
public class PaasMediaService implements StandInServer.Service {
    private final DolynkService dolynk;
    private String address;

    public PaasMediaService(DolynkService dolynk) {
        this.dolynk = dolynk;
    }

    @Override
    public void register(StandInServer server) {
        address = server.address();
        server.handle("/media/delivery/", this::handle);
        server.handle("/storage/records/generateRecordUrlById/channels/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("X-Subject-Token"),
                    body(StandInServer.body(exchange)));
        } catch (JSONException e) {
            reply = reply("400", "bad JSON: " + e.getMessage(), null);
        }
        StandInServer.reply(exchange, 200, "application/json;charset=UTF-8", reply.toString());
    }

    /** The request's fields, whether or not the body wraps them in "params". */
    private static JSONObject body(String text) throws JSONException {
        JSONObject body = new JSONObject(text.isEmpty() ? "{}" : text);
        return body.has("params") ? body.getJSONObject("params") : body;
    }

    private JSONObject answer(String path, String token, JSONObject request) throws JSONException {
        String[] parts = path.split("/channels/|/devices/", 2);
        if (parts.length != 2) return reply("404", "unknown path " + path, null);
        String[] target = parts[1].split("-", 2);
        String sn = dolynk.knownDevice(target[0]);
        String channel = target.length > 1 ? target[1] : "-1";
        if (sn == null) return reply("DV1002", "device not found", null);
        if (!dolynk.streamToken(sn).equals(token)) return reply("TK1003", "bad stream token", null);
        String kind = parts[0].substring(parts[0].lastIndexOf('/') + 1);
        String mode = request.optString("encryptionMode", "NotEncrypt");
        if (parts[0].startsWith("/storage/")) {
            String record = sn + "/" + channel + "/" + request.optString("recordPath", request.optString("region"));
            if (record.endsWith("/")) return reply("RC1001", "no recordPath", null);
            String recordToken = dolynk.urlToken("cloud/" + record);
            return reply("0", "", new JSONObject().put("url", "http://" + address + "/cloud/" + record + ".m3u8?token=" + recordToken)
                    .put("token", recordToken));
        }
        String stream;
        switch (kind) {
            case "real":
            case "visualtalk":
                stream = "/" + kind + "/" + channel + "/" + request.optString("videoStream", "main");
                return reply("0", "", new JSONObject().put("urls", new JSONArray().put(resource(sn, stream, request, mode))));
            case "playback":
                stream = "/playback/" + channel + "/" + request.optString("localBeginTime") + "-" + request.optString("localEndTime");
                break;
            case "fileplayback":
                stream = "/playback/" + request.optString("file");
                break;
            case "talk":
                stream = "/talk" + ("-1".equals(channel) ? "" : "/" + channel);
                break;
            default:
                return reply("404", "unknown path " + path, null);
        }
        return reply("0", "", resource(sn, stream, request, mode));
    }

    /** {resource, encryptionMode}: the stream on this server, RTSP unless the request's scheme asks for RTSV1 (DHHTTP). */
    private JSONObject resource(String sn, String stream, JSONObject request, String mode) throws JSONException {
        String scheme = request.optString("scheme").contains("RTSV") ? "http" : "rtsp";
        return new JSONObject().put("resource", scheme + "://" + address + "/" + sn + stream + "?token=" + dolynk.urlToken(sn + stream))
                .put("encryptionMode", mode);
    }

    private static JSONObject reply(String code, String msg, JSONObject data) {
        try {
            JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) reply.put("data", data);
            return reply;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
