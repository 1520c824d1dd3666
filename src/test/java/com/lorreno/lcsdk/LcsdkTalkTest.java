/*
 * Runs the LCSDK_Talk singleton against a local StandInServer and records each observer callback
 * as a string in events, so tests can compare exact sequences. start registers the observer and
 * stop removes it. stop also calls stopTalk(false) to end any talk a test left open. Because the
 * singleton outlives each test, skipping these steps would leak callbacks into the next test.
 * Callbacks come on other threads and on the main looper, so await idles the Robolectric main
 * looper and sleeps until its condition holds.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorreno.lcsdk.Data.LCTalkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import observer.TalkObserver;
import stubs.server.RestService;
import stubs.server.StandInServer;

/** Two-way talk through LCSDK_Talk: by serial (cloud talk address), by URL, by handle key, over netsdk, controls, retry. */
@RunWith(RobolectricTestRunner.class)
public class LcsdkTalkTest {
    private StandInServer server;
    /**
     * Written from talk threads while the test reads it, hence a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final TalkObserver observer = new TalkObserver() {
        @Override
        public void onTalkResult(String error, int type) {
            events.add("result:" + error + "/" + type);
        }

        @Override
        public void onTalkCode(int code) {
            events.add("code:" + code);
        }

        @Override
        public void onTalkPlayReady() {
            events.add("ready");
        }

        @Override
        public void onTalkStopped() {
            events.add("stopped");
        }
    };

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
        LCSDK_RestApi.getInstance().init("127.0.0.1", server.port(), "user1", "secret1");
        LCSDK_Talk.INSTANCE.addListener(observer);
    }

    @After
    public void stop() {
        LCSDK_Talk.stopTalk(false);
        LCSDK_Talk.INSTANCE.deleteListener(observer);
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds of about 30 ms, roughly 3 seconds; it does not fail itself,
        // and the assert that follows does.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // A last idle runs main-looper tasks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result comes first; "ready" and "code:0" arrive on different threads, in either order. */
    private void assertTalkSucceeded(String result) {
        assertEquals(result, events.get(0));
        // Exactly three events are expected, the result plus ready and code:0; any extra callback
        // fails the check.
        assertEquals(3, events.size());
        assertTrue(events.containsAll(List.of("ready", "code:0")));
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    @Test
    public void talkBySerialReachesTheSuccessResultAndAudioCanBePushed() throws Exception {
        // "0" only means the request was accepted; the outcome arrives later through the observer.
        assertEquals("0", LCSDK_Talk.INSTANCE.startTalk("SN100", 1, "admin", "devpass", 0, 0, "psk", false, "device", "talk",
                1, 0, false, false, null, "", false));
        await(() -> has("code:0") && has("ready"));
        // Talk by serial reports result 1000 of type 5.
        assertTalkSucceeded("result:1000/5");
        assertTrue(LCSDK_Talk.INSTANCE.pushMediaData(14, new byte[320], false));
        LCSDK_Talk.stopTalk();
        await(() -> has("stopped"));
        // Once the talk has stopped, pushing audio returns false.
        assertFalse(LCSDK_Talk.INSTANCE.pushMediaData(14, new byte[320], false));
    }

    @Test
    public void talkWithAnUnknownSerialReachesAFailureResult() throws Exception {
        LCSDK_Talk.INSTANCE.startTalk("SN404", 0, "admin", "pw", 0, 0, "psk", false, "device", "talk", 0, 0, false, false, null, "", false);
        await(() -> events.stream().anyMatch(e -> e.startsWith("code:")));
        // An unknown serial yields the server's 404 with type 99, then code 19003, and never
        // ready.
        assertEquals(List.of("result:404/99", "code:19003"), events);
    }

    @Test
    public void talkByUrlHandleKeyAndNetsdk() throws Exception {
        // Talk by URL reports result 4 of type 0; events is cleared between cases so each sequence
        // is checked alone.
        assertEquals("0", LCSDK_Talk.INSTANCE.startTalk("rtsp://" + server.address() + "/talk", 0, "psk"));
        await(() -> has("code:0") && has("ready"));
        assertTalkSucceeded("result:4/0");
        events.clear();
        assertEquals("0", LCSDK_Talk.startTalkByHandleKey("SN100+0", "talk", "SN100", "0", "", new LCTalkConfig("door", "talk"), "t1", null));
        await(() -> has("code:0") && has("ready"));
        assertTalkSucceeded("result:1000/5");
        events.clear();
        // No netsdk device here: the handle is 0 and the talk fails with -1 of type 3.
        assertEquals("0", LCSDK_Talk.startDHTalk("SN100", 0, false, false));
        await(() -> events.stream().anyMatch(e -> e.startsWith("code:")));
        assertEquals(List.of("result:-1/3", "code:5001"), events);
    }

    @Test
    public void encryptModeFourFailureRetriesOnceWithTheSecondaryMode() throws Exception {
        LCSDK_TalkStreamParam param = new LCSDK_TalkStreamParam();
        // encryptMode_1 is the mode tried first and encryptMode_2 the mode used on the retry.
        param.encryptMode_1 = 4;
        param.encryptMode_2 = 1;
        LCSDK_Talk.INSTANCE.startMediaTalk(param, "SN100", 0, "admin", "devpass", 0, "psk", false, "device", "talk", 1, 0,
                false, false, null, "", false, "0", new LCTalkConfig("door", "talk"), null);
        await(() -> has("code:0") && has("ready"));
        events.clear();
        // The talker reports a key failure: the talk is started again with the secondary mode and the failure is not passed on.
        LCSDK_Talk.INSTANCE.getMAudioTalker$portero().onTalkResult("130000", 5);
        await(() -> has("code:0") && has("ready"));
        assertTalkSucceeded("result:1000/5");
        // getCurrentEncryptMode shows that the retry switched to mode 1.
        assertEquals(1, LCSDK_Talk.INSTANCE.getCurrentEncryptMode());
        events.clear();
        // With the secondary mode in use the same failure is passed on: no second retry.
        LCSDK_Talk.INSTANCE.getMAudioTalker$portero().onTalkResult("130000", 5);
        await(() -> has("code:3024"));
        // The same failure 130000 now surfaces as code 3024.
        assertEquals(List.of("result:130000/5", "code:3024"), events);
    }

    @Test
    public void talkErrorsOfModelSixKeepTheirBlock() throws Exception {
        LCSDK_Talk.INSTANCE.startTalk("SN100", 1, "admin", "devpass", 0, 0, "psk", false, "device", "talk",
                1, 0, false, false, null, "", false);
        await(() -> has("code:0") && has("ready"));
        events.clear();
        LCSDK_Talk.INSTANCE.getMAudioTalker$portero().onTalkResult("211023", 6);
        await(() -> events.stream().anyMatch(e -> e.startsWith("code:")));
        // With talk type 6, error 211023 comes out as code 611023.
        assertEquals(List.of("result:211023/6", "code:611023"), events);
    }
}
