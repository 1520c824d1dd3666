/*
 * A runnable example that serves a RestService knowing SN100 on a free loopback port, plays live
 * video of a chosen device and channel in LCSDK_PlayWindow, and prints each listener callback. The
 * main looper is idled in 50 ms rounds, at most 100 of them, until began or a result with source
 * 99 sets the done flag. It then prints the player JSON, uninits the window, stops the server and
 * clears the property.
 */
package com.lorreno.lcsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Map;

import stubs.server.RestService;

/**
 * Library example: a play window plays live video of a device the stand-in server knows and prints what its listener
 * is told. Inputs from system properties: example.device (default SN100), example.channel (default 0).
 */
@RunWith(RobolectricTestRunner.class)
public class LcsdkPlayExample {
    @Test
    public void run() throws Exception {
        String device = System.getProperty("example.device", "SN100");
        // A non-numeric example.channel makes parseInt throw before anything starts.
        int channel = Integer.parseInt(System.getProperty("example.channel", "0"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only SN100 is known, so any other example.device is expected to end in a result callback
        // instead of began.
        new RestService("user1", "secret1", Map.of("SN100", "devpass"), "0123456789abcdef").register(server);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("lc.api.host", "127.0.0.1:" + port);
        LCSDK_Utils.setEncryptIV("0123456789abcdef");
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");

        LCSDK_PlayWindow window = new LCSDK_PlayWindow(RuntimeEnvironment.getApplication(), true);
        // A one-element array lets the anonymous listener set the flag the polling loop reads.
        boolean[] done = {false};
        window.setListener(new LCSDK_PlayListener() {
            @Override
            public void onPlayBegan(int index) {
                System.out.println("onPlayBegan " + index);
                done[0] = true;
            }

            @Override
            public void onPlayerResult(int index, String code, int resultSource, String json) {
                System.out.println("onPlayerResult " + index + " " + code + " " + resultSource);
                // The flag follows the latest result: true only for source 99, false for any other
                // source.
                done[0] = resultSource == 99;
            }
        });
        window.setIndex(0);
        System.out.println("playRealTimeStream " + window.playRealTimeStream(new LCSDK_StreamRTParam(), device, channel,
                "admin", "devpass", LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, "psk", 0, false, 0, false, false, true, null, ""));
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("player JSON " + window.mPlayerManager.getPlayerJson());
        window.uninit();
        server.stop(0);
        System.clearProperty("lc.api.host");
    }
}
