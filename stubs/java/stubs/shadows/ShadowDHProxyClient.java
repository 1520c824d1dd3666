/*
 * Stand-in for the native side of com.mm.android.dhproxy.client.DHProxyClient: the ToU proxy library (libToUProxy,
 * loaded by its static initialiser) that keeps P2P proxy sessions by handle and maps local ports to a device.
 * Here a session is granted for a well-formed server address, port and serial number (the server is not contacted);
 * each mapped port is a real listening socket on 127.0.0.1 that forwards every connection to the target given.
 * Unknown handles, malformed input and ports that cannot be opened are refused with -1 (0 from the initialisers).
 */
package stubs.shadows;

import com.mm.android.dhproxy.client.DHProxyClient;
import com.mm.android.dhproxy.client.DHProxyEventNotifier;
import com.mm.android.dhproxy.client.DHProxyRateParam;
import com.mm.android.dhproxy.client.DHProxyRemotePortInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

@Implements(DHProxyClient.class)
public class ShadowDHProxyClient {

    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?|\\[?[0-9A-Fa-f:]+]?");
    private static final Pattern SERIAL = Pattern.compile("[A-Za-z0-9_-]+");
    private static final int AF_INET = 2;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();

    /** One proxy session: what it was opened with and the ports it maps. */
    private static final class Session {
        final String serverAddr;
        final int port;
        final String serialNumber;
        final Map<Integer, Mapping> mappings = new ConcurrentHashMap<>();
        final Map<Integer, Integer> options = new HashMap<>();
        DHProxyEventNotifier notifier;
        int logLevel;

        Session(String serverAddr, int port, String serialNumber) {
            this.serverAddr = serverAddr;
            this.port = port;
            this.serialNumber = serialNumber;
        }
    }

    /** One mapped local port: accepts connections and pipes each to the target. */
    private static final class Mapping implements Runnable {
        final ServerSocket listener;
        final String targetHost;
        final int targetPort;
        final List<Closeable> open = new CopyOnWriteArrayList<>();

        Mapping(ServerSocket listener, String targetHost, int targetPort) {
            this.listener = listener;
            this.targetHost = targetHost;
            this.targetPort = targetPort;
        }

        @Override
        public void run() {
            while (!listener.isClosed()) {
                try {
                    Socket local = listener.accept();
                    Socket remote = new Socket();
                    open.add(local);
                    open.add(remote);
                    try {
                        remote.connect(new InetSocketAddress(targetHost, targetPort), 5000);
                    } catch (IOException e) {
                        closeQuietly(local);
                        closeQuietly(remote);
                        continue;
                    }
                    pipe(local, remote);
                    pipe(remote, local);
                } catch (IOException e) {
                    return;
                }
            }
        }

        void close() {
            closeQuietly(listener);
            for (Closeable c : open) {
                closeQuietly(c);
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
                // either side closed
            } finally {
                closeQuietly(from);
                closeQuietly(to);
            }
        }, "ToUProxy-pipe");
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static boolean validTarget(String host, int port) {
        return host != null && HOST.matcher(host).matches() && port > 0 && port <= 65535;
    }

    private static long open(String serverAddr, int port, String serialNumber) {
        if (!validTarget(serverAddr, port) || serialNumber == null || !SERIAL.matcher(serialNumber).matches()) {
            return 0;
        }
        long handle = nextHandle.getAndIncrement();
        sessions.put(handle, new Session(serverAddr, port, serialNumber));
        return handle;
    }

    /** Opens a listening port on 127.0.0.1 (any free port when mapPort is 0) that forwards to host:port. */
    private static int map(long handle, String host, int port, int mapPort) {
        Session session = sessions.get(handle);
        if (session == null || !validTarget(host, port) || mapPort < 0 || mapPort > 65535) {
            return -1;
        }
        ServerSocket listener;
        try {
            listener = new ServerSocket();
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), mapPort));
        } catch (IOException e) {
            return -1;
        }
        Mapping mapping = new Mapping(listener, host, port);
        session.mappings.put(listener.getLocalPort(), mapping);
        Thread t = new Thread(mapping, "ToUProxy-port-" + listener.getLocalPort());
        t.setDaemon(true);
        t.start();
        return listener.getLocalPort();
    }

    private static boolean validAccount(String userName, String password) {
        return userName != null && !userName.isEmpty() && password != null;
    }

    /**
     * Under Robolectric this empty body takes the place of the class's static initialiser, so
     * libToUProxy is never loaded and no native code runs behind these shadowed methods.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long Init(String serverAddr, int port, String serialNumber) {
        return open(serverAddr, port, serialNumber);
    }

    @Implementation
    protected long InitWithName(String serverAddr, int port, String serialNumber, String userName, String password) {
        return validAccount(userName, password) ? open(serverAddr, port, serialNumber) : 0;
    }

    @Implementation
    protected int AddPort(String ip, long handle, int port, int mapPort) {
        return map(handle, ip, port, mapPort);
    }

    @Implementation
    protected int AddPortEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber) {
        return validAccount(userName, password) ? map(handle, ip, port, mapPort) : -1;
    }

    @Implementation
    protected int AddPortSync(String ip, long handle, int port, int mapPort, int timeOut) {
        return map(handle, ip, port, mapPort);
    }

    @Implementation
    protected int AddPortSyncEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber, int timeOut) {
        return validAccount(userName, password) ? map(handle, ip, port, mapPort) : -1;
    }

    @Implementation
    protected int AddTcpRelayPort(String serverAddr, long handle, int port, int mapPort) {
        return map(handle, serverAddr, port, mapPort);
    }

    @Implementation
    protected int AddTcpRelayPortEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber) {
        return validAccount(userName, password) ? map(handle, ip, port, mapPort) : -1;
    }

    @Implementation
    protected int AddTcpRelayPortSync(String ip, long handle, int port, int mapPort, int timeOut) {
        return map(handle, ip, port, mapPort);
    }

    @Implementation
    protected int AddTcpRelayPortSyncEx(String ip, long handle, int port, int mapPort, String userName, String password, String serialNumber, String gatewaySerialNumber, int timeOut) {
        return validAccount(userName, password) ? map(handle, ip, port, mapPort) : -1;
    }

    @Implementation
    protected int DelPort(int mapPort, long handle) {
        Session session = sessions.get(handle);
        Mapping mapping = session == null ? null : session.mappings.remove(mapPort);
        if (mapping == null) {
            return -1;
        }
        mapping.close();
        return 0;
    }

    @Implementation
    protected int Exit(long handle) {
        Session session = sessions.remove(handle);
        if (session == null) {
            return -1;
        }
        for (Mapping mapping : session.mappings.values()) {
            mapping.close();
        }
        return 0;
    }

    @Implementation
    protected String GetDeviceInfo(String cmd, long handle) {
        Session session = sessions.get(handle);
        if (session == null) {
            return "failed";
        }
        return "{\"SerialNumber\":\"" + session.serialNumber + "\",\"Server\":\"" + session.serverAddr + ":" + session.port
                + "\",\"MappedPorts\":" + session.mappings.size() + "}";
    }

    @Implementation
    protected int GetSockFamily(int sock, long handle) {
        return sessions.containsKey(handle) && sock >= 0 ? AF_INET : -1;
    }

    @Implementation
    protected int P2PGetOption(int option, long handle) {
        Session session = sessions.get(handle);
        if (session == null) {
            return -1;
        }
        synchronized (session.options) {
            return session.options.getOrDefault(option, 0);
        }
    }

    @Implementation
    protected int P2PSetOption(int option, int value, long handle) {
        Session session = sessions.get(handle);
        if (session == null) {
            return -1;
        }
        synchronized (session.options) {
            session.options.put(option, value);
        }
        return 0;
    }

    /** 1 while the mapped port is listening, -1 for a port this session does not map. */
    @Implementation
    protected int PortStatus(int port, long handle) {
        Session session = sessions.get(handle);
        Mapping mapping = session == null ? null : session.mappings.get(port);
        return mapping != null && !mapping.listener.isClosed() ? 1 : -1;
    }

    @Implementation
    protected int Query(String cmd, long handle) {
        return sessions.containsKey(handle) && cmd != null ? 0 : -1;
    }

    @Implementation
    protected int QueryRate(int mapPort, DHProxyRateParam rateParam, long handle) {
        Session session = sessions.get(handle);
        return session != null && rateParam != null && session.mappings.containsKey(mapPort) ? 0 : -1;
    }

    @Implementation
    protected int QueryRemoteInfo(int mapPort, DHProxyRemotePortInfo remotePortInfo, long handle) {
        Session session = sessions.get(handle);
        return session != null && remotePortInfo != null && session.mappings.containsKey(mapPort) ? 0 : -1;
    }

    @Implementation
    protected int RegP2PTraversalInfoHandler(DHProxyEventNotifier notifier, long handle) {
        Session session = sessions.get(handle);
        if (session == null) {
            return -1;
        }
        session.notifier = notifier;
        return 0;
    }

    @Implementation
    protected int SetLogLevel(int logLevel, long handle) {
        Session session = sessions.get(handle);
        if (session == null) {
            return -1;
        }
        session.logLevel = logLevel;
        return 0;
    }

    /** 1 while the session is open (online), -1 for an unknown handle. */
    @Implementation
    protected int Status(long handle) {
        return sessions.containsKey(handle) ? 1 : -1;
    }
}
