package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the devices' own stream side as the com.open SDK reaches it over a P2P link (the
 * login manager stand-in forwards its P2P ports here, the request path under /p2p/<serial>):
 * GET /p2p/<sn>/<path>[?query] answers the record or stream the path names (cam/playback,
 * vod/playback.xav, a record file...), its bytes derived from the serial, path and query as
 * OpenRecordService derives them. A device DolynkService does not know gets 404. It also points
 * the login manager stand-in at this server (setting standin.p2p.target).
 */
public class P2pDeviceService implements StandInServer.Service {
    private final DolynkService dolynk;

    public P2pDeviceService(DolynkService dolynk) {
        this.dolynk = dolynk;
    }

    @Override
    public void register(StandInServer server) {
        server.handle("/p2p/", this::handle);
        server.setting("standin.p2p.target", server.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/p2p/".length()).split("/", 2);
        String sn = dolynk.knownDevice(parts[0]);
        if (sn == null || parts.length < 2) {
            StandInServer.reply(exchange, 404, "text/plain", "no device " + parts[0]);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = OpenRecordService.recordBytes("p2p/" + sn + "/" + parts[1] + (query == null ? "" : "?" + query));
        exchange.getResponseHeaders().set("Content-Type", "video/x-dav");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
