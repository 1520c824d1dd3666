/*
 * Exercises GetRTUrlTask, the open SDK's live-address lookup, against a StandInServer. Before the
 * server starts, the standin.openapi.devices system property tells it that DEV0001 exists. One
 * test fetches a real access token from the token endpoint and checks the address it gets back.
 * The other passes a token the server never issued and reads the error code. tearDown clears the
 * property so it does not reach other tests.
 */
package com.lorreno.open_sdk.media.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorreno.open_sdk.media.Device;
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

import stubs.server.StandInServer;

/** The live-stream address lookup of the open SDK (TransferStream) against the stand-in open API. */
@RunWith(RobolectricTestRunner.class)
public class StreamAddressTaskTest {
    private StandInServer server;
    private final Device device = new Device();

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.openapi.devices", "DEV0001:2");
        server = new StandInServer().start();
        LCOpenSDK_Api.initOpenApi(new InitParams(RuntimeEnvironment.getApplication(), server.address(), ""));
        device.setDeviceId("DEV0001");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("standin.openapi.devices");
    }

    @Test
    public void liveAddressNamesTheDeviceChannelAndStreamAsked() throws Exception {
        GetRTUrlTask task = new GetRTUrlTask(device, "/real/1/1/assistStream", accessToken(), "DEV0001", false,
                "first", -1, "", false);
        // The result is the server address, the device id and the path asked for, followed by a
        // query that the assert cuts off at '?'.
        String url = task.request();
        assertEquals("0", task.getMErrorCode());
        assertEquals("rtsp://" + server.address() + "/DEV0001/real/1/1/assistStream", url.substring(0, url.indexOf('?')));
    }

    @Test
    public void aTokenTheServerDidNotIssueGetsItsErrorCode() {
        GetRTUrlTask task = new GetRTUrlTask(device, "/real/0/0", "at_1_forged", "DEV0001", false, "first", -1, "",
                false);
        // On failure request() returns null and keeps the server's code, TK1002, in
        // getMErrorCode().
        assertNull(task.request());
        assertEquals("TK1002", task.getMErrorCode());
    }

    /** The app's access token, signed as ImouNativeView signs its request. */
    private String accessToken() throws Exception {
        // Time is in seconds, and the sign is the lower-case MD5 of time, nonce and app secret in
        // exactly this format.
        long time = System.currentTimeMillis() / 1000;
        String nonce = "nonce" + time;
        String sign = MD5Utils.getMD5("time:" + time + ",nonce:" + nonce + ",appSecret:demo-secret").toLowerCase();
        JSONObject body = new JSONObject().put("params", new JSONObject()).put("system", new JSONObject()
                .put("ver", "1.1").put("appId", "demo-app").put("time", time).put("nonce", nonce).put("sign", sign));
        // The token endpoint's URL comes from a system property rather than from server.address().
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("imou.tokenUrl")).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The token sits under result.data.accessToken.
        return new JSONObject(reply).getJSONObject("result").getJSONObject("data").getString("accessToken");
    }
}
