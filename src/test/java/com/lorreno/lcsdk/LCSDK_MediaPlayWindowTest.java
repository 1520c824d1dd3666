package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorreno.lcsdk.login.LoginListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bind.DeviceBindInfo;
import stubs.server.StandInServer;

/** The play window's job groups through its public calls, on the stand-in server and player. */
@RunWith(RobolectricTestRunner.class)
public class LCSDK_MediaPlayWindowTest {
    private StandInServer server;
    private LCSDK_MediaPlayWindow window;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        server.setting("lc.api.host", server.address());
        LCSDK_Utils.setEncryptIV("0123456789abcdef");
        LCSDK_RestApi.getInstance().init("127.0.0.1", server.port(), "user1", "secret1");
        window = new LCSDK_MediaPlayWindow();
        window.setListener(new LCSDK_PlayListener() {
            @Override
            public void onPlayBegan(int index) {
                events.add("began:" + index);
            }

            @Override
            public void onPlayerResult(int index, String code, int resultSource, String json) {
                events.add("result:" + index + ":" + code + ":" + resultSource);
            }

            @Override
            public void onDevPassword(int index, String password, String userName) {
                events.add("password:" + index + ":" + userName + ":" + password);
            }

            @Override
            public void onDataAnalysis(int index, String analysis) {
                events.add("analysis:" + index);
            }

            @Override
            public void onProgressStatus(int index, String statusInfo) {
                events.add("progress:" + index);
            }
        });
        window.setIndex(2);
    }

    @After
    public void tearDown() {
        window.uninit();
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long count(String event) {
        return events.stream().filter(event::equals).count();
    }

    private String json() {
        return window.mPlayerManager.getPlayerJson();
    }

    private String playLive(String deviceSn, String password) {
        return window.playRealTimeStream(new LCSDK_StreamRTParam(), deviceSn, 1, new DeviceBindInfo(0), deviceSn, "admin", password,
                LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, 0, false, false, "psk", 0, false, 0, false, false, true,
                null, "", "", null, null);
    }

    @Test
    public void windowReportsUnderItsIndexUntilUninit() throws Exception {
        File file = File.createTempFile("local", ".dav");
        window.setIndex(4);
        assertEquals("0", window.playLocalFile(file.getPath(), 0));
        await(() -> events.contains("began:4"));
        assertTrue(events.toString(), events.contains("began:4"));

        window.uninit();
        events.clear();
        window.playLocalFile(file.getPath(), 0);
        await(() -> false);
        assertEquals(List.of(), events);
    }

    @Test
    public void liveVideoPlaysTheAddressTheServerGives() throws Exception {
        assertEquals("0", playLive("SN100", "devpass"));
        await(() -> events.contains("began:2"));
        assertTrue(events.toString(), events.contains("began:2"));
        assertTrue(json(), json().contains("/lc/live/SN100/1"));


        events.clear();
        playLive("SN404", "devpass");
        await(() -> events.stream().anyMatch(e -> e.startsWith("result:")));
        assertTrue(events.toString(), events.contains("result:2:11002:99"));
    }

    @Test
    public void anAuthFailureRefetchesThePasswordOnceWhileOtherCodesPassOn() throws Exception {
        playLive("SN100", "devpass");
        await(() -> events.contains("began:2"));
        // once playing, a server-path error is the listener's
        assertFalse(window.isInterceptOnPlayerResult("503000", 5));
        // an auth failure fetches the device's user name and password and plays again, once
        assertTrue(window.isInterceptOnPlayerResult("3", 0));
        await(() -> count("began:2") == 2);
        assertTrue(events.toString(), events.contains("password:2:admin:devpass"));
        assertEquals(2, count("began:2"));
        assertFalse(window.isInterceptOnPlayerResult("3", 0));
    }

    @Test
    public void deviceRecordsPlayByTimeAndByFile() throws Exception {
        LCSDK_DevStreamByTimeParam byTime = new LCSDK_DevStreamByTimeParam();
        assertEquals("0", window.playDevRecordStreamByTime(byTime, "SN100", 0, new DeviceBindInfo(0), "SN100", "main",
                "admin", "devpass", 1700000000000L, 1700000600000L, "psk", 0, 0, true, false, true, 1.0f, null, "", "", 0));
        await(() -> events.contains("began:2"));
        assertTrue(json(), json().contains("SN100") && json().contains("\"isPlayBack\":true"));

        events.clear();
        LCSDK_DevStreamByFileParam byFile = new LCSDK_DevStreamByFileParam();
        assertEquals("0", window.playDevRecordStreamByFile(byFile, "SN100", 0, new DeviceBindInfo(0), "SN100", "F77",
                "admin", "devpass", "psk", 0, 0, true, 0, false, true, 1.0f, null, "", ""));
        await(() -> events.contains("began:2"));
        assertTrue(events.toString(), events.contains("began:2"));
        assertTrue(json(), json().contains("/lc/record/SN100/0/F77"));
    }

    @Test
    public void cloudRecordPlaysTheUrlTheServerGenerates() throws Exception {
        assertEquals("0", window.playCloudRecordStream("SN100", 0, 77L, "1", "rec", "/path", 0, 0, 0, "psk", 30, 25,
                "admin", "devpass"));
        await(() -> events.contains("began:2"));
        assertTrue(events.toString(), events.contains("began:2"));
        assertTrue(json(), json().contains("cloud-77.m3u8"));
    }

    @Test
    public void netsdkHandlePlayEndsOnTheDevicesDisconnect() throws Exception {
        LCSDK_Login.getInstance().initWithoutSrv("user1", "secret1", false);
        for (int i = 0; i < 50 && !LCSDK_Login.getInstance().addDevices("SN100"); i++) {
            Thread.sleep(100);
        }
        LCSDK_Login.getInstance().SetNetSDKLogin(loginJson -> loginJson.contains("SN100") ? 42L : 0L);
        assertEquals("0", window.playDHRTStream("SN100", 0, LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, "admin", "devpass", "", ""));
        await(() -> events.contains("began:2"));
        assertTrue(json(), json().contains("\"loginHandle\":\"42\""));

        LoginListener.getInstance().onNetSDKDisconnect("SN200");
        LoginListener.getInstance().onNetSDKDisconnect("SN100");
        await(() -> events.contains("result:2:-1:3"));
        assertEquals(1, count("result:2:-1:3"));
        LCSDK_Login.getInstance().uninit();
    }

    @Test
    public void directIpAndKnownUrlPlaysNeedNoServer() throws Exception {
        server.stop();
        assertEquals("0", window.playIPRTStream("SN100", 0, LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, "admin", "devpass",
                "192.168.1.20", 37777, 80, false, false));
        await(() -> events.contains("began:2"));
        assertTrue(json(), json().contains("192.168.1.20"));

        events.clear();
        assertEquals("0", window.playDevRecordStream("rtsp://192.168.1.20:554/rec.dav", 0, "psk", 1.0f, "admin", "devpass", "SN100"));
        await(() -> events.contains("began:2"));
        assertTrue(json(), json().contains("rtsp://192.168.1.20:554/rec.dav"));
        assertEquals("-2", window.playDevRecordStream(null, 0, "psk", 1.0f, "admin", "devpass", "SN100"));
    }

    @Test
    public void controlsReachThePlayerAndTheStopReportsAnalysisOnce() throws Exception {
        playLive("SN100", "devpass");
        await(() -> events.contains("began:2"));
        assertTrue(events.toString(), events.contains("progress:2"));
        assertEquals(0, window.pause());
        assertEquals(0, window.resume());
        assertEquals(0, window.seek(5000));
        window.scale(2.0f);
        assertEquals(2.0f, window.getScale(), 0.0f);
        File picture = File.createTempFile("snap", ".jpg");
        assertEquals(0, window.snapPic(picture.getPath()));

        window.stop();
        window.stop();
        assertEquals(1, count("analysis:2"));
    }
}
