/*
 * Drives LCOpenSDK_PlayWindow end to end against a StandInServer. setUp fetches a real access
 * token, initialises the open API with it, builds a window with id 3 and records play-listener
 * callbacks as strings in heard. Tests start cloud, device-record or file play and then use
 * waitFor, which pumps the Robolectric main looper, before asserting exact sequences. Some tests
 * look inside through getPlayWindow(), the report list of RunnableRest, a system property that
 * makes a named record fail, and reflection on PlayManager. tearDown clears that property and
 * uninitialises the window before stopping the server.
 */
package com.lorreno.opensdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.lorreno.common.play.PlayManager;
import com.lorreno.opensdk.api.InitParams;
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.data.CloudRecordData;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;
import com.lorreno.opensdk.media.rest.RunnableRest;
import com.lorreno.opensdk.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LCOpenSDK_PlayWindowTest {
    private StandInServer server;
    private String token;
    private LCOpenSDK_PlayWindow window;
    /**
     * Callbacks come from player threads, hence a copy-on-write list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The token has to exist before initOpenApi, which takes it.
        token = accessToken();
        Context context = RuntimeEnvironment.getApplication();
        LCOpenSDK_Api.initOpenApi(new InitParams(context, server.address(), token));
        window = new LCOpenSDK_PlayWindow();
        // The 3 here is the winID echoed in every callback, as in "begin 3".
        window.initPlayWindow(context, new FrameLayout(context), 3);
        window.setPlayBackListener(new LCOpenSDK_PlayBackListener() {
            @Override
            public void onPlayLoading(int winID) {
                heard.add("loading " + winID);
            }

            @Override
            public void onPlayBegin(int winID, String context) {
                heard.add("begin " + winID);
            }

            @Override
            public void onPlayFail(int winID, String code, String msg, int resultSource) {
                heard.add("fail " + winID + " " + code + " " + resultSource);
            }

            @Override
            public void onPlayTime(int winID, String context, long time) {
                heard.add("time " + winID + " " + time);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.player.failOn");
        window.uninitPlayWindow();
        server.stop();
    }

    @Test
    public void cloudRecordPlaysPausesSeeksAndStops() {
        window.playCloud(new LCOpenSDK_ParamCloudRecord(token, "DEV0001", 0, "key", "", "region-7", 1000, 0, 30, "pid-1", false, false, ""));
        waitFor(() -> heard.contains("begin 3"));
        // A successful play reports only loading and then begin.
        assertEquals(List.of("loading 3", "begin 3"), heard);
        // The play JSON names the region id as its m3u8 file.
        assertTrue(window.getPlayWindow().getPlayJson().contains("region-7.m3u8"));
        List<CloudRecordData> reports = RunnableRest.ReportDataList.getInstance().getData();
        // The last report is this play's first-play report, with code Success and the device id.
        CloudRecordData report = reports.get(reports.size() - 1);
        assertEquals("Success", report.getCode());
        assertEquals("DEV0001", report.getDid());

        window.pause(true);
        waitFor(() -> window.getPlayWindow().isPaused());
        window.seek(5000, true);
        // A seek adds the time 5000 and then begin again, so heard grows to exactly 4 entries.
        waitFor(() -> heard.size() == 4);
        assertEquals(List.of("time 3 5000", "begin 3"), heard.subList(2, 4));
        // the start after a seek is no new first-play report
        assertEquals(reports.size(), RunnableRest.ReportDataList.getInstance().getData().size());

        window.stopRtspReal(false);
        waitFor(() -> !window.getPlayWindow().isPlaying());
        // After stopping, the render is no longer shown.
        assertFalse(window.getPlayWindow().isRenderShown());
    }

    @Test
    public void eventsOfAStoppedCloudPlayNoLongerReachTheListener() {
        window.playCloud(new LCOpenSDK_ParamCloudRecord(token, "DEV0001", 0, "key", "", "region-7", 1000, 0, 30, "pid-1", false, false, ""));
        waitFor(() -> heard.contains("begin 3"));
        window.seek(5000, true);
        // Stopping right after the seek means the seek's callbacks must not be reported, so heard
        // keeps its first two entries.
        window.stopRtspReal(true);
        // Waits at least 500 ms so that any late callback would have had time to arrive.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled && !window.getPlayWindow().isPlaying());
        assertEquals(List.of("loading 3", "begin 3"), heard);
    }

    @Test
    public void cloudRecordOfAnUnknownDeviceFailsWithTheServersCode() {
        window.playCloud(new LCOpenSDK_ParamCloudRecord(token, "NOPE", 0, "key", "", "region-7", 1000, 0, 30, "pid-1", false, false, ""));
        waitFor(() -> heard.size() == 2);
        // An unknown device fails with the server's code DV1002 and result source 99.
        assertEquals(List.of("loading 3", "fail 3 DV1002 99"), heard);
    }

    @Test
    public void deviceRecordPlaysByFile() {
        window.playDeviceRecord(new LCOpenSDK_ParamDeviceRecord(token, "DEV0001", 0, "key", "", "rec-1", 0, 0, 0, 0, false, "pid-1", false, false));
        waitFor(() -> heard.contains("begin 3"));
        // The play JSON points at the record file by its name.
        assertTrue(window.getPlayWindow().getPlayJson().contains("/record/rec-1"));
    }

    @Test
    public void localFilePlays() throws Exception {
        java.io.File file = java.io.File.createTempFile("record", ".dav");
        file.deleteOnExit();
        window.playFile(file.getPath());
        waitFor(() -> heard.contains("begin 3"));
        assertEquals(List.of("loading 3", "begin 3"), heard);
    }

    @Test
    public void aDeviceRecordThatFailsToConnectIsReplayedOnceOverTheOtherWay() {
        List<String> results = new CopyOnWriteArrayList<>();
        // The dynamic proxy stands for IPlayerListener and records only onPlayerResult as its
        // first two arguments.
        window.setWindowListener((IPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IPlayerListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPlayerResult")) {
                        results.add(args[0] + " " + args[1]);
                    }
                    return null;
                }));
        // Device records named rec-broken are made to fail to connect; tearDown clears this.
        System.setProperty("standin.player.failOn", "rec-broken");
        window.playDeviceRecord(new LCOpenSDK_ParamDeviceRecord(token, "DEV0001", 0, "key", "", "rec-broken", 0, 0, 0, 0, false, "pid-1", false, false));
        waitFor(() -> !results.isEmpty());
        // the first failure was replayed, the replay's reached the window listener
        assertEquals(List.of("3 1"), results);
        // Only one result reached the window listener, yet loading was heard twice: the first
        // failure was replayed instead of being passed on.
        assertEquals(2, heard.stream().filter(line -> line.equals("loading 3")).count());
    }

    @Test
    public void theWindowListenerHearsStreamDataAndLogsAndAssistFramesKeepTheirPlay() throws Exception {
        List<String> streamEvents = new CopyOnWriteArrayList<>();
        window.setWindowListener((IPlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IPlayerListener.class},
                (proxy, method, args) -> {
                    // Each entry holds the method name, the first argument and the last argument,
                    // e.g. "onStreamCallback 3 3" for window 3 and length 3.
                    streamEvents.add(method.getName() + " " + args[0] + " " + args[args.length - 1]);
                    return null;
                }));
        // mListener is private in PlayManager, so reflection fetches the LCMediaPlayListener and
        // the test calls its callbacks directly.
        Field listenerField = PlayManager.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        LCMediaPlayListener player = (LCMediaPlayListener) listenerField.get(window.getPlayWindow().mPlayerManager);
        List<Object> published = new CopyOnWriteArrayList<>();
        // Events published by the player listener are collected in order.
        player.addObserver((observable, event) -> published.add(event));

        player.onStreamCallback("play-1", new byte[]{1, 2, 3}, 3);
        player.onStreamLogInfo("play-1", "connected");
        player.onAssistFrameInfo("5f0c6d2e-9a4b-4c1e-8f00-000000000001", "fisheye");
        // The window listener gets window id 3 where the callbacks were given "play-1", and the
        // assist frame does not reach it.
        assertEquals(List.of("onStreamCallback 3 3", "onStreamLogInfo 3 connected"), streamEvents);
        // The third published event is the assist frame event, which keeps the id string as its
        // context.
        assertEquals("5f0c6d2e-9a4b-4c1e-8f00-000000000001", ((AssistFrameInfoEvent) published.get(2)).getContext());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second timeout: each round advances the main looper by 20 ms of fake time and sleeps
        // 20 ms of real time, so posted tasks and background threads both progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs main-looper tasks posted as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the stand-in open API for an access token of its app, signed as the API wants. */
    private String accessToken() throws Exception {
        long time = System.currentTimeMillis() / 1000;
        String nonce = "n" + time;
        // The sign uses the same time, nonce and app secret format, sent here with version 1.0 and
        // an id field.
        String sign = MD5Utils.getMD5("time:" + time + ",nonce:" + nonce + ",appSecret:demo-secret").toLowerCase();
        JSONObject body = new JSONObject().put("id", "1").put("params", new JSONObject())
                .put("system", new JSONObject().put("ver", "1.0").put("appId", "demo-app").put("time", time)
                        .put("nonce", nonce).put("sign", sign));
        // The token endpoint lives under the server's base URL, and the token sits under
        // result.data.accessToken.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/openapi/accessToken").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply).getJSONObject("result").getJSONObject("data").getString("accessToken");
    }
}
