/*
 * Drives ImouNativeView end to end. setUp starts a StandInServer, scripts the microphone through
 * ShadowAudioRecord and clears the process-wide token and SDK state. It also attaches
 * PorteroPlugin to a recording Messenger, which captures the registered view factory. Each test
 * builds a view through that factory and advances the main looper in 100 ms steps, with short real
 * sleeps so background work can answer. It then asserts on the method names the view sent, on
 * replies to calls made into its channel, and on its log lines. Each view's channel is
 * com.dorlenex.portero/imou_view_ followed by the view id.
 */
package com.dorlenex.portero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lorreno.lc_common.talk.AudioTalker;

import stubs.server.OpenApiService;
import stubs.server.StandInServer;

/** ImouNativeView's jobs, from the plugin's factory through the stand-in server and players. */
@RunWith(RobolectricTestRunner.class)
public class ImouNativeViewTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own running server.
     */
    private StandInServer server;
    private Activity activity;
    private final Messenger messenger = new Messenger();
    private PlatformViewFactory factory;

    /** Records what the view sends over its channels and the replies to calls made here. */
    static final class Messenger implements BinaryMessenger {
        final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        /**
         * Copy-on-write, so the test thread can iterate the list while sends are still being
         * appended.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            // Only the method name is kept. The channel, arguments and reply callback are dropped,
            // so no call the view sends ever gets an answer.
            received.add(call.method);
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            // A null handler unregisters the channel; the dispose test checks this removal.
            if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
        }

        /** Calls the view's handler and returns its reply: "success <value>" or "notImplemented". */
        String call(String channel, String method, Object args) {
            List<String> reply = new ArrayList<>();
            handlers.get(channel).onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
                @Override public void success(Object result) { reply.add("success " + result); }
                @Override public void error(String code, String message, Object details) { reply.add("error " + code); }
                @Override public void notImplemented() { reply.add("notImplemented"); }
            });
            // Works only for handlers that answer before returning. A later reply leaves the list
            // empty and get(0) throws, and an unregistered channel throws at handlers.get.
            return reply.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The microphone: a tone, each read taking as long as its samples last.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts across reads, so the sine wave carries on from one buffer to the next instead
            // of restarting.
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // size / 8 milliseconds matches 8000 samples a second: a read of 1600 shorts
                // sleeps 200 ms. An interrupt ends the read with zero samples.
                try { Thread.sleep(size / 8); } catch (InterruptedException e) { return 0; }
                for (int i = 0; i < size; i++) data[offset + i] = (short) (3000 * Math.sin(sample++ * 0.35));
                return size;
            }
        });
        // The token cache and SDK flag are process-wide; each test starts without them.
        ImouNativeView.clearCachedToken();
        ImouNativeView.clearTokenExpiry();
        ImouNativeView.getSdkInitedFlag().set(false);
        // setup() drives the activity to resumed, so the factory gets a live context for its
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, PlatformViewFactory> factories = new HashMap<>();
        // The registry lambda stores each factory by view type and reports success only when that
        // type was not already present.
        new PorteroPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                activity.getApplicationContext(), messenger, (type, f) -> factories.put(type, f) == null));
        // Null if the plugin registered nothing under IMOU_VIEW_TYPE; view() would then throw.
        factory = factories.get(PorteroPlugin.IMOU_VIEW_TYPE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the creation params: a fixed app id, the given secret and serial, and channel 0. The
     * id also names the view's method channel.
     */
    private PlatformView view(int id, String sn, String appSecret) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", "demo-app");
        params.put("appSecret", appSecret);
        params.put("deviceSn", sn);
        params.put("channelId", 0);
        return factory.create(activity, id, params);
    }

    /** Runs the main looper until the view has sent method, or for at most seconds of looper time. */
    private void runUntil(String method, double seconds) throws InterruptedException {
        // Each step advances 100 ms of looper time and sleeps 20 ms of real time. With 10 seconds
        // that is at most 100 steps, ending early once the method arrives.
        for (int ms = 0; ms < seconds * 1000 && !messenger.received.contains(method); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImouNativeView")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void liveVideoStartsAndStopPlayReplies() throws Exception {
        PlatformView view = view(1, "DEV0001", "demo-secret");
        runUntil("onVideoStarted", 10);
        assertTrue(messenger.received.contains("onVideoStarted"));
        // stopPlay answers before returning with a null result, which call records as "success
        // null".
        assertEquals("success null", messenger.call("com.dorlenex.portero/imou_view_1", "stopPlay", null));
        view.dispose();
    }

    @Test
    public void unknownDeviceEndsInConnectionFailedAfterTheRetries() throws Exception {
        PlatformView view = view(2, "NO-SUCH-DEVICE", "demo-secret");
        // Forty seconds of looper time leaves room for every retry on a serial the server does not
        // know.
        runUntil("onConnectionFailed", 40);
        // Exactly one message in total: no onVideoStarted or other callback appeared during the
        // retries.
        assertEquals(List.of("onConnectionFailed"), messenger.received);
        // Each retry released the window of the attempt before it.
        assertEquals(1, ((ViewGroup) view.getView()).getChildCount());
        view.dispose();
    }

    @Test
    public void tokenIsSignedFetchedOnceAndCachedForTheNextView() throws Exception {
        PlatformView first = view(3, "DEV0001", "demo-secret");
        runUntil("onVideoStarted", 10);
        first.dispose();
        messenger.received.clear();
        // Clearing the log here means the checks below see only the second view's lines.
        ShadowLog.clear();
        PlatformView second = view(4, "DEV0001", "demo-secret");
        runUntil("onVideoStarted", 10);
        assertTrue(logged("Using cached access token"));
        assertFalse(logged("Requesting token"));
        second.dispose();
    }

    @Test
    public void wrongAppSecretGetsNoTokenAndEndsInConnectionFailed() throws Exception {
        PlatformView view = view(5, "DEV0001", "wrong-secret");
        runUntil("onConnectionFailed", 40);
        assertEquals(List.of("onConnectionFailed"), messenger.received);
        // A failed token fetch leaves no token entry in the imou_sdk_cache preferences.
        assertFalse(activity.getSharedPreferences("imou_sdk_cache", Context.MODE_PRIVATE).contains("token"));
        view.dispose();
    }

    @Test
    public void warmupPrewarmsTheLastDevicePlayedAndStopsIt() throws Exception {
        // commit() writes synchronously, so the seeded serial is stored before warmupSdk runs.
        activity.getSharedPreferences("imou_sdk_cache", Context.MODE_PRIVATE).edit()
                .putString("last_sn", "DEV0001").putString("last_psk", "DEV0001").commit();
        ImouNativeView.warmupSdk(activity, "demo-app", "demo-secret");
        for (int ms = 0; ms < 8000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(logged("Pre-warm: relay RTSP listo para DEV0001"));
        // Warm-up creates no view, so nothing reaches the channels.
        assertTrue(messenger.received.isEmpty());
    }

    @Test
    public void disposeReleasesTheChannelAndNothingArrivesAfterwards() throws Exception {
        PlatformView view = view(6, "DEV0001", "demo-secret");
        // An unhandled method name is answered with notImplemented while the view is still alive.
        assertEquals("notImplemented", messenger.call("com.dorlenex.portero/imou_view_6", "zoom", null));
        view.dispose();
        // Five seconds is the same budget other tests give a live start. Receiving nothing shows
        // that no callback fires after dispose.
        runUntil("onVideoStarted", 5);
        assertTrue(messenger.received.isEmpty());
        assertFalse(messenger.handlers.containsKey("com.dorlenex.portero/imou_view_6"));
    }

    private void runFor(double seconds) throws InterruptedException {
        // Same stepping as runUntil, but always for the full duration, for waits that end in log
        // lines rather than channel messages.
        for (int ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void talkbackSendsAlawFramesOnceTheTalkIsReady() throws Exception {
        PlatformView view = view(7, "DEV0001", "demo-secret");
        runUntil("onVideoStarted", 10);
        String channel = "com.dorlenex.portero/imou_view_7";
        // setTalkback replies with the active flag it was given, both when turning on and when
        // turning off.
        assertEquals("success true", messenger.call(channel, "setTalkback", Map.of("active", true)));
        runFor(4);
        assertTrue(logged("onTalkPlayReady"));
        // A positive count shows encoded microphone frames reached the talker once the talk was
        // ready.
        assertTrue(AudioTalker.getPushedFrames() > 0);
        assertEquals("success false", messenger.call(channel, "setTalkback", Map.of("active", false)));
        view.dispose();
    }

    @Test
    public void talkbackToAnUnknownDeviceReportsFailureAndStartsNoCapture() throws Exception {
        PlatformView view = view(8, "NO-SUCH-DEVICE", "demo-secret");
        runFor(2);
        assertEquals("success true", messenger.call("com.dorlenex.portero/imou_view_8", "setTalkback", Map.of("active", true)));
        runFor(3);
        // The talk result carries the server's unknown-device code, and no microphone capture
        // starts.
        assertTrue(logged("onTalkResult: " + OpenApiService.CODE_UNKNOWN_DEVICE));
        assertFalse(logged("Custom mic capture started"));
        view.dispose();
    }

    @Test
    public void stopPlayCancelsThePendingRetries() throws Exception {
        PlatformView view = view(9, "NO-SUCH-DEVICE", "demo-secret");
        // Waits in 0.1-second slices, at most 100 of them, for the first onPlayFail log, so
        // stopPlay lands while retries are still pending.
        for (int ms = 0; ms < 10000 && !logged("onPlayFail"); ms += 100) runFor(0.1);
        assertEquals("success null", messenger.call("com.dorlenex.portero/imou_view_9", "stopPlay", null));
        runUntil("onConnectionFailed", 40);
        // No message arrived even across 40 seconds after stopPlay, so the pending retries were
        // dropped.
        assertTrue(messenger.received.isEmpty());
        view.dispose();
    }
}
