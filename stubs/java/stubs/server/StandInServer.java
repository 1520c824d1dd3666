// Stand-in for the maker's cloud servers: one HTTP server (com.sun.net.httpserver) on 127.0.0.1 that the service
// classes of this folder register their paths on. start() binds a free port (the same one again on later starts in
// the same process, so settings a class read once stay right), registers the services and sets the settings (system
// properties) that point the code's clients at it; stop() closes it and puts the settings back as they were.
package stubs.server;

import com.dorlenex.portero.dolynk.DolynkApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** A service of the server: registers its paths (and the settings that point its clients here) on start. */
    public interface Service {
        void register(StandInServer server);
    }

    /** The port of the first start in this process; later starts bind it again while it is free. */
    private static int sLastPort;

    private final List<Object> services = new ArrayList<>();
    private final Map<String, String> previousSettings = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** Binds 127.0.0.1 on a free port, registers every service and starts answering. */
    public StandInServer start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            server = HttpServer.create(new InetSocketAddress(loopback, sLastPort), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        sLastPort = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        register(new OpenApiService());
        register(new IotDeviceService());
        DolynkService dolynk = new DolynkService();
        services.add(dolynk);
        setting(DolynkApi.HOST_PROPERTY, baseUrl());
        dolynk.register(server, address());
        register(new OpenRecordService(dolynk));
        register(new OpenReportService(dolynk));
        register(new PaasMediaService(dolynk));
        register(new P2pDeviceService(dolynk));
        Map<String, String> devicePasswords = new LinkedHashMap<>();
        for (String entry : System.getProperty("standin.rest.devices", "SN100:devpass").split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (!parts[0].isEmpty()) devicePasswords.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        RestService rest = new RestService(System.getProperty("standin.rest.user", "user1"),
                System.getProperty("standin.rest.password", "secret1"), devicePasswords,
                System.getProperty("standin.rest.passwordIv", "0123456789abcdef"));
        services.add(rest);
        setting("lc.api.host", address());
        rest.register(server);
        server.start();
        return this;
    }

    /** Stops answering, frees the port and restores the settings that start() changed. */
    public void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        for (Map.Entry<String, String> setting : previousSettings.entrySet()) {
            if (setting.getValue() == null) System.clearProperty(setting.getKey());
            else System.setProperty(setting.getKey(), setting.getValue());
        }
        previousSettings.clear();
        services.clear();
    }

    /** Registers a service: it adds its paths and settings now, and service(type) finds it afterwards. */
    public void register(Service service) {
        services.add(service);
        service.register(this);
    }

    /** Serves every request whose path starts with path through handler. */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Sets a system property for as long as the server runs. */
    public void setting(String key, String value) {
        if (!previousSettings.containsKey(key)) previousSettings.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    /** The registered service of that type, or null. */
    public <T> T service(Class<T> type) {
        for (Object service : services) {
            if (type.isInstance(service)) return type.cast(service);
        }
        return null;
    }

    public HttpServer httpServer() {
        return server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port". */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** "http://127.0.0.1:port". */
    public String baseUrl() {
        return "http://" + address();
    }

    /** Reads the whole request body as UTF-8. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends status and body (UTF-8) with the content type given, and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
