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
}
