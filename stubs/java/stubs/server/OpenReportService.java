package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the stream-usage report server of the com.open SDK (where its report client sends
 * pull and stop reports): POST /report/pull and /report/stop with {"clientId","deviceId",
 * "channelId","streamMode"[,"relayType"]}. A report of a device DolynkService knows is kept (as
 * "pull|stop <clientId> <deviceId> <channelId> <streamMode>") and answered 200; an unknown device or
 * a report without its fields gets 400. It also answers the server look-up the SDK's business library makes on its
 * REST platform (POST /openapi/getServerConfig {"type","deviceId"}) in the OpenAPI "result" form: type 0 the P2P server
 * DolynkService hands out (p2pHost, p2pPort) and this report server (pssHost, pssPort), type 2 the report server only;
 * another type gets code SN1001.
 */
public class OpenReportService implements StandInServer.Service {
    private final DolynkService dolynk;
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private String address;

    public OpenReportService(DolynkService dolynk) {
        this.dolynk = dolynk;
    }

    @Override
    public void register(StandInServer server) {
        address = server.address();
        server.handle("/report/", this::report);
        server.handle("/openapi/getServerConfig", this::serverConfig);
    }

    /** The reports taken so far, oldest first. */
    public List<String> reports() {
        return reports;
    }

    private void report(HttpExchange exchange) throws IOException {
        String kind = exchange.getRequestURI().getPath().substring("/report/".length());
        int status = 400;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String sn = dolynk.knownDevice(body.optString("deviceId"));
            if ("POST".equals(exchange.getRequestMethod()) && (kind.equals("pull") || kind.equals("stop"))
                    && sn != null && body.has("channelId") && body.has("streamMode")) {
                reports.add(kind + " " + body.optString("clientId") + " " + sn + " " + body.getInt("channelId")
                        + " " + body.getInt("streamMode"));
                status = 200;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] reply = ("{\"code\":\"" + (status == 200 ? "0" : "400") + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private void serverConfig(HttpExchange exchange) throws IOException {
        JSONObject result = new JSONObject();
        try {
            int type = new JSONObject(read(exchange.getRequestBody())).optInt("type", -1);
            if (!"POST".equals(exchange.getRequestMethod()) || (type != 0 && type != 2)) {
                result.put("code", "SN1001").put("msg", "no server of type " + type);
            } else {
                String[] report = address.split(":");
                JSONObject data = new JSONObject().put("pssHost", report[0]).put("pssPort", Integer.parseInt(report[1]));
                if (type == 0) {
                    String[] p2p = dolynk.p2pServer().split(":");
                    data.put("p2pHost", p2p[0]).put("p2pPort", Integer.parseInt(p2p[1]));
                }
                result.put("code", "0").put("msg", "").put("data", data);
            }
            StandInServer.reply(exchange, 200, "application/json", new JSONObject().put("result", result).toString());
        } catch (JSONException e) {
            StandInServer.reply(exchange, 400, "application/json", "{\"result\":{\"code\":\"SN1000\",\"msg\":\"bad JSON\"}}");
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
