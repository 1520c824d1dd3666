/*
 * Runs LCSDK_MediaPlayWindow.playOPSDStream against a local StandInServer. Each test first fetches
 * an access token from the server's open API and initialises LCOpenSDK_Api with it. It then builds
 * a play token by encrypting a device JSON. The window must report play began on its index and
 * name the device in its player JSON. A second call with an empty play token must end in a player
 * result instead. The listener only appends strings to a shared list, and await polls that list
 * while draining the main looper.
 */
package com.lorreno.opensdk.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorreno.common.crypt.Encrypter;
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.opensdk.api.InitParams;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The lcsdk play window's open-SDK plays (access token + play token) through its public calls, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LCSDK_MediaPlayWindowOpenSdkTest {
    /**
     * A new server is started in setUp and stopped in tearDown, so no server state carries from
     * one test to the next.
     */
    private StandInServer server;
    private LCSDK_MediaPlayWindow window;
    /**
     * A copy-on-write list lets the listener append while await and the asserts read it, with no
     * extra locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        window = new LCSDK_MediaPlayWindow();
        // Each callback is flattened to "began:<index>" or "result:<index>:<code>:<source>", so
        // the asserts compare plain strings; the result JSON is dropped.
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
        // Index 2 is the number every expected event string carries.
        window.setIndex(2);
    }

    @After
    public void tearDown() {
        // The window is uninitialised before the server it plays from is stopped.
        window.uninit();
        server.stop();
    }

    /**
     * Polls up to 200 rounds, each running the tasks queued on the main looper and then sleeping
     * 25 ms, so the wait is about 5 s plus idle time. The last idle flushes anything posted in the
     * final round. On timeout it returns quietly, and the assert that follows fails and prints the
     * event list.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String json() {
        // Reads the player's JSON straight from the window's mPlayerManager field.
        return window.mPlayerManager.getPlayerJson();
    }

    @Test
    public void liveVideoTurnsThePlayTokenIntoADeviceAndPlaysTheOpenApiAddress() throws Exception {
        String token = accessToken();
        // The open API must be initialised with the server address and token before any play call
        // uses it.
        LCOpenSDK_Api.initOpenApi(new InitParams(RuntimeEnvironment.getApplication(), server.address(), token));
        // The play token carries this device JSON, whose deviceId is later expected in the player
        // JSON.
        String device = new JSONObject().put("platForm", 3).put("devLoginName", "admin").put("devLoginPassword", "devpass")
                .put("ability", "AudioTalk").put("encryptMode", 0).put("deviceId", "DEV0001").toString();
        // The token is encrypted under "key-1", the same key passed as the key argument.
        window.playOPSDStream("DEV0001", 0, "pid-1", token, playToken(device, "key-1"), "key-1", "psk", -1, false, true,
                "", null, null, 0);
        await(() -> events.contains("began:2"));
        assertTrue(events.toString(), events.contains("began:2"));
        assertTrue(json(), json().contains("DEV0001"));

        // Clearing the list keeps events from the first play from satisfying the second wait.
        events.clear();
        // With an empty play token, the test expects result code -1003 from source 99 on index 2.
        window.playOPSDStream("DEV0001", 0, "pid-1", token, "", "key-1", "psk", -1, false, true, "", null, null, 0);
        await(() -> events.contains("result:2:-1003:99"));
        assertTrue(events.toString(), events.contains("result:2:-1003:99"));
    }


    /**
     * Encrypts the UTF-8 JSON under the key into a buffer 64 bytes larger than the input. The size
     * array goes in as the buffer capacity and comes back as the written length. For a 100-byte
     * JSON the buffer is 164 bytes; a reported length of 120 would yield bytes 4 to 119, that is
     * 116 bytes, for Base64.
     */
    private static String playToken(String deviceJson, String key) {
        byte[] src = deviceJson.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[src.length + 64];
        int[] size = {out.length};
        new Encrypter().encryptData(src, src.length, key, 0, 0, out, size);
        // the play token is the encrypted device JSON without the stream head, in Base64
        return Base64.getEncoder().encodeToString(Arrays.copyOfRange(out, 4, size[0]));
    }

    /** Asks the stand-in open API for an access token of its app, signed as the API wants. */
    private String accessToken() throws Exception {
        // Time is in seconds; the nonce is derived from it, so each second gives a new nonce.
        long time = System.currentTimeMillis() / 1000;
        String nonce = "n" + time;
        // The app secret is never sent; it appears only inside the lowercase MD5 sign that the
        // server recomputes.
        String sign = MD5Utils.getMD5("time:" + time + ",nonce:" + nonce + ",appSecret:demo-secret").toLowerCase();
        JSONObject body = new JSONObject().put("id", "1").put("params", new JSONObject())
                .put("system", new JSONObject().put("ver", "1.0").put("appId", "demo-app").put("time", time)
                        .put("nonce", nonce).put("sign", sign));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/openapi/accessToken").openConnection();
        connection.setDoOutput(true);
        // Closing the output stream in try-with-resources finishes the request body before
        // getInputStream reads the reply.
        connection.setRequestProperty("Connection", "close");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        connection.disconnect();
        // The token sits at result.data.accessToken; a missing key throws JSONException, which
        // fails the test.
        return new JSONObject(reply).getJSONObject("result").getJSONObject("data").getString("accessToken");
    }
}
