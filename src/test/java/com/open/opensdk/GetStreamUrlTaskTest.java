package com.open.opensdk;

import com.open.opensdk.media.GetStreamUrlTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetStreamUrlTaskTest {
    private String address;
    private String streamInfo;
    private String paasStreamInfo;
    private String streamToken;

    @Before
    public void setUp() throws Exception {
        // start returns "host:port", used both as the stream entry address and inside the expected
        // URLs.
        address = OpenSdkStandIns.start();
        // Every field except streamEntryAddr is empty or default, and encrypt is "0".
        streamInfo = new JSONObject().put("streamEntryAddr", address).put("encrypt", "0").put("duration", "").put("owner", "")
                .put("ownerType", "").put("project", "").put("rtspToken", "").put("skipAuth", "").put("timeLimit", false)
                .put("videoLimit", 0).put("windowNum", "1").toString();
        paasStreamInfo = new JSONObject().put("streamEntryAddr", "http://" + address).toString();
        // The PaaS calls reuse the token taken from the play info JSON.
        streamToken = new JSONObject(OpenSdkStandIns.playInfo()).getString("token");
    }

    /** An access token of the open API, asked for as its clients do. */
    private String openApiToken() throws Exception {
        long time = System.currentTimeMillis() / 1000;
        // %032x of a positive BigInteger pads the MD5 to 32 hex digits, so a digest whose first
        // byte is 0x0a still gives "0a…" rather than losing its leading zero.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("time:" + time + ",nonce:n1,appSecret:demo-secret").getBytes(StandardCharsets.UTF_8))));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + "/openapi/accessToken").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"system\":{\"ver\":\"1.0\",\"appId\":\"demo-app\",\"time\":" + time + ",\"nonce\":\"n1\",\"sign\":\"" + sign
                    + "\"},\"params\":{}}").getBytes(StandardCharsets.UTF_8));
        }
        // The token is read from result.data.accessToken of the reply.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("result").getJSONObject("data").getString("accessToken");
    }

    @Test
    public void theOpenApiAndPaasPathsGiveTheDevicesStreamUrls() throws Exception {
        GetStreamUrlTask task = new GetStreamUrlTask();
        String url = task.getPlayAddressOpt(openApiToken(), OpenSdkStandIns.DEVICE, "0", "0", "real", "", "RTSP", "first", "", "", "", "",
                false, 1, streamInfo, "");
        assertTrue(url, url.startsWith("rtsp://" + address + "/" + OpenSdkStandIns.DEVICE + "/real/0/0?token="));
        // The PaaS call passes "main" where the open-API call passed "0", so the URL path ends in
        // /real/0/main.
        url = task.getPaasStreamUrlReal(streamToken, "main", "RTSP", "0", OpenSdkStandIns.DEVICE + "-0", paasStreamInfo, "PrivateEncrypt");
        assertTrue(url, url.startsWith("rtsp://" + address + "/" + OpenSdkStandIns.DEVICE + "/real/0/main?token="));
        // The encryption mode passed to getPaasStreamUrlReal is kept on the task and read back
        // here.
        assertEquals("PrivateEncrypt", task.getEncryptionMode());
        GetStreamUrlTask.M3UData m3u = task.getPaasCloudM3U(streamToken, paasStreamInfo, OpenSdkStandIns.DEVICE, "0", "region1", "r7");
        // The M3U URL embeds the same token the M3UData reports, and fetching it must return HTTP
        // 200.
        assertTrue(m3u.url, m3u.url.startsWith("http://" + address + "/cloud/" + OpenSdkStandIns.DEVICE + "/0/r7.m3u8?token=" + m3u.token));
        HttpURLConnection playlist = (HttpURLConnection) new URL(m3u.url).openConnection();
        assertEquals(200, playlist.getResponseCode());
    }

    @Test
    public void aBadTokenGetsNoUrlAndTheServersCode() {
        GetStreamUrlTask task = new GetStreamUrlTask();
        // Each failed call overwrites the error code. A forged token on file playback gives TK1003
        // and on the open API gives TK1002. A valid token for an unknown device gives DV1002.
        assertNull(task.getPaasStreamUrlFilePlayback("forged", "0", "RTSP", "rec_0001.dav", OpenSdkStandIns.DEVICE + "-0", paasStreamInfo, "main", 0, "NotEncrypt"));
        assertEquals("TK1003", task.getmErrorCode());
        assertNull(task.getPlayAddressOpt("forged", OpenSdkStandIns.DEVICE, "0", "0", "real", "", "RTSP", "first", "", "", "", "",
                false, 1, streamInfo, ""));
        assertEquals("TK1002", task.getmErrorCode());
        assertNull(task.getLCCloudM3U(streamToken, "NOSUCHDEV", "0", "r42", "region1"));
        assertEquals("DV1002", task.getmErrorCode());
    }
}
