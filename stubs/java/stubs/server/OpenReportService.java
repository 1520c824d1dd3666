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
 * a report without its fields gets 400.
 */
public class OpenReportService implements StandInServer.Service {
    private final DolynkService dolynk;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public OpenReportService(DolynkService dolynk) {
        this.dolynk = dolynk;
    }

    @Override
    public void register(StandInServer server) {
        server.handle("/report/", this::report);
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
