package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.RestService;

/** The View play window's live video through its public calls, on the stand-in server and player. */
@RunWith(RobolectricTestRunner.class)
public class LCSDK_PlayWindowTest {
    private HttpServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        new RestService("user1", "secret1", Map.of("SN100", "devpass"), "0123456789abcdef").register(server);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("lc.api.host", "127.0.0.1:" + port);
        LCSDK_Utils.setEncryptIV("0123456789abcdef");
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");
    }

    @After
    public void stopServer() {
        System.clearProperty("lc.api.host");
        server.stop(0);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveVideoOfAKnownDeviceBeginsUnderTheWindowIndex() throws Exception {
        LCSDK_PlayWindow window = new LCSDK_PlayWindow(RuntimeEnvironment.getApplication(), true);
        window.setListener(new LCSDK_PlayListener() {
            @Override
            public void onPlayBegan(int index) {
                events.add("began:" + index);
            }

            @Override
            public void onPlayerResult(int index, String code, int resultSource, String json) {
                events.add("result:" + index + ":" + code + ":" + resultSource);
            }
        });
        window.setIndex(3);
        String accepted = window.playRealTimeStream(new LCSDK_StreamRTParam(), "SN100", 1, "admin", "devpass",
                LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, "psk", 0, false, 0, false, false, true, null, "");
        assertEquals("0", accepted);
        await(() -> events.contains("began:3"));
        assertEquals(List.of("result:3:4:0", "began:3"), events);
        String json = window.mPlayerManager.getPlayerJson();
        assertTrue(json, json.contains("/lc/live/SN100/1"));

        window.uninit();
        assertNull(window.mPlayerManager);
    }
}
