/*
 * Checks DHProxyClient port mapping against a one-shot echo socket on loopback. Before init,
 * mapping and device info fail, an init with an empty address fails, and status stays -1. After a
 * good init, addPort returns a local port whose traffic reaches the echo socket. delPort and exit
 * then return 0, and status goes back to -1.
 */
package com.mm.android.dhproxy.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DHProxyClientTest {

    @Test
    public void mapsAPortOnlyWithinASession() throws Exception {
        // Port 0 picks a free port; the backlog is 1 and only loopback is bound.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Accepts one connection and echoes one byte; errors are dropped so the thread ends
            // quietly once the socket closes.
            Thread echo = new Thread(() -> {
                try (Socket s = device.accept()) {
                    s.getOutputStream().write(s.getInputStream().read());
                } catch (Exception ignored) {
                }
            });
            echo.start();

            DHProxyClient client = new DHProxyClient();
            assertEquals(-1, client.addPort("127.0.0.1", device.getLocalPort(), 0));
            assertEquals("failed", client.getDeviceInfo("info"));
            assertFalse(client.init("", 0, "SN0001"));
            assertEquals(-1, client.status());

            assertTrue(client.init("127.0.0.1", 8800, "SN0001"));
            int mapPort = client.addPort("127.0.0.1", device.getLocalPort(), 0);
            assertTrue(mapPort > 0);
            // Byte 42 written through the mapped port must come back, which proves forwarding
            // works in both directions.
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), mapPort)) {
                OutputStream out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                out.write(42);
                assertEquals(42, in.read());
            }
            assertEquals(0, client.delPort(mapPort));
            assertEquals(0, client.exit());
            assertEquals(-1, client.status());
        }
    }
}
