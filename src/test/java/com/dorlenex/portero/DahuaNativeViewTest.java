/*
 * Drives the plugin's view end to end under Robolectric: each test creates a view through the
 * plugin's factory, as Flutter would, against a local server started once per JVM, then runs the
 * main looper and watches the calls the view sends back over its channel. setUp resets the view
 * class's per-process statics by reflection, so no test sees another's token, devices or cached
 * play info. The Messenger also keeps the view's handler, so a test can call into the view as Dart
 * code does.
 */
package com.dorlenex.portero;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DahuaNativeViewTest {
    /**
     * Channel of view id 3, the id createView passes to the factory; Messenger.call only ever
     * reaches this channel.
     */
    private static final String CHANNEL = "com.dorlenex.portero/dahua_view_3";
    /**
     * Static so the server is started once and shared by every test in the class.
     */
    private static StandInServer sServer;

    /** Flutter's side of the channel: keeps the handler and every call that comes back. */
    static final class Messenger implements BinaryMessenger {
        final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        final List<String> received = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            // Stored as method plus arguments, e.g. "onTalkbackStatus true", which is the form the
            // awaitCall prefixes match.
            received.add(call.method + " " + call.arguments);
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            // A null handler unregisters the channel; disposeStopsEverything relies on this.
            if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
        }

        /**
         * Returns the reply only if the handler answered before onMethodCall returned; a reply
         * given later leaves null.
         */
        String call(String method, Object args) {
            final String[] reply = new String[1];
            handlers.get(CHANNEL).onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
                @Override public void success(Object result) { reply[0] = "success " + result; }
                // Only the error code is kept, so tests can compare on the code alone.
                @Override public void error(String code, String message, Object details) { reply[0] = "error " + code; }
                @Override public void notImplemented() { reply[0] = "notImplemented"; }
            });
            return reply[0];
        }
    }

    private Activity activity;
    private Messenger messenger;

    @Before
    public void setUp() throws Exception {
        // Locking on the class makes the null check and the start happen once even if test
        // instances overlap.
        synchronized (DahuaNativeViewTest.class) {
            if (sServer == null) sServer = new StandInServer().start();
        }
        // Clears the talk target refusedTalkTargetReportsTalkOff sets, so later tests don't
        // inherit it.
        System.clearProperty("standin.dolynk.talkAddress");
        // The view keeps SDK set-up, token, P2P set-up, registered devices and play info per process.
        setStatic("sSdkConfigured", false);
        setStatic("sToken", null);
        setStatic("sP2PConfigured", false);
        setStatic("sCachedPlayInfoSn", null);
        ((Set<?>) getStatic("sRegisteredDevices")).clear();
        ((java.util.concurrent.atomic.AtomicBoolean) getStatic("sWarmupStarted")).set(false);
        // A set-up Activity gives the factory a context and holds the shared preferences the
        // warm-up test reads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        messenger = new Messenger();
    }

    private static Object getStatic(String name) throws Exception {
        // Private statics are reached by name, so a renamed field fails here with
        // NoSuchFieldException rather than at compile time.
        Field field = DahuaNativeView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = DahuaNativeView.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private PlatformView createView(String accessKey) {
        return createView(accessKey, "DEV0001");
    }

    /** As Flutter does: through the plugin's factory for the view type, with the creation params. */
    private PlatformView createView(String accessKey, String sn) {
        Map<String, PlatformViewFactory> factories = new HashMap<>();
        // The third argument collects each factory the plugin registers, keyed by view type.
        new PorteroPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                activity.getApplicationContext(), messenger, (type, factory) -> factories.put(type, factory) == null));
        Map<String, Object> params = new HashMap<>();
        params.put("ipDns", sn);
        params.put("channel", 0);
        params.put("dolynkAccessKey", accessKey);
        params.put("dolynkSecretKey", "demo-sk");
        params.put("dolynkProductId", 1001);
        // View id 3 makes the view's channel the one CHANNEL names.
        return factories.get(PorteroPlugin.DAHUA_VIEW_TYPE).create(activity, 3, params);
    }

    /** Runs the main looper until a call starting with prefix came back, for at most 10 s. */
    private boolean awaitCall(String prefix) throws InterruptedException {
        // 200 rounds of 50 ms looper time plus 50 ms real sleep: looper delays come due while
        // background threads get real time to send.
        for (int i = 0; i < 200; i++) {
            // idleFor advances the paused main looper's clock and runs the posted tasks that come
            // due, so delayed steps fire without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Iterating a synchronized list needs its lock, or a concurrent add could throw
            // ConcurrentModificationException.
            synchronized (messenger.received) {
                for (String call : messenger.received) if (call.startsWith(prefix)) return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void liveVideoOfAListedDeviceStarts() throws Exception {
        PlatformView view = createView("demo-ak");
        assertTrue(awaitCall("onVideoStarted"));
        assertFalse(messenger.received.toString().contains("onConnectionFailed"));
        // Disposing in each test unregisters the view's handler before the next test starts.
        view.dispose();
    }

    @Test
    public void wrongAccessKeyReportsTheReason() throws Exception {
        PlatformView view = createView("wrong-ak");
        assertTrue(awaitCall("onConnectionFailed no token"));
        assertFalse(messenger.received.toString().contains("onVideoStarted"));
        view.dispose();
    }

    @Test
    public void unlistedDeviceReportsNoPlayInfo() throws Exception {
        PlatformView view = createView("demo-ak", "DEV0404");
        assertTrue(awaitCall("onConnectionFailed no playInfo for DEV0404"));
        view.dispose();
    }

    @Test
    public void warmupFillsThePrefsTheNextViewReads() throws Exception {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("dahua_dolynk_cache", Context.MODE_PRIVATE);
        // The test expects the warm-up to take its device from last_sn; commit writes it before
        // warmupSdk is called.
        prefs.edit().clear().putString("last_sn", "DEV0001").commit();
        DahuaNativeView.warmupSdk(activity, "demo-ak", "demo-sk", "1001");
        // Waits up to 5 s of real time without running the main looper, so the field is expected
        // to be filled by work off the main thread.
        for (int i = 0; i < 100 && getStatic("sCachedPlayInfoSn") == null; i++) Thread.sleep(50);
        assertEquals("DEV0001", getStatic("sCachedPlayInfoSn"));
        // The saved P2P id must be 32 lowercase hex characters.
        assertTrue(prefs.getString("p2p_uuid", "").matches("[0-9a-f]{32}"));
        PlatformView view = createView("demo-ak");
        assertTrue(awaitCall("onVideoStarted"));
        view.dispose();
    }

    @Test
    public void talkStartsAndStops() throws Exception {
        PlatformView view = createView("demo-ak");
        assertTrue(awaitCall("onVideoStarted"));
        // setTalkback replies success with null at once; the status arrives later as a call over
        // the channel.
        assertEquals("success null", messenger.call("setTalkback", Collections.singletonMap("active", true)));
        assertTrue(awaitCall("onTalkbackStatus true"));
        messenger.call("setTalkback", Collections.singletonMap("active", false));
        assertTrue(awaitCall("onTalkbackStatus false"));
        view.dispose();
    }

    @Test
    public void refusedTalkTargetReportsTalkOff() throws Exception {
        PlatformView view = createView("demo-ak");
        assertTrue(awaitCall("onVideoStarted"));
        // Port 1 on loopback refuses the talk connection, so the talk should end reported as off
        // and never as on.
        System.setProperty("standin.dolynk.talkAddress", "127.0.0.1:1");
        messenger.call("setTalkback", Collections.singletonMap("active", true));
        assertTrue(awaitCall("onTalkbackStatus false"));
        assertFalse(messenger.received.contains("onTalkbackStatus true"));
        view.dispose();
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        PlatformView view = createView("demo-ak");
        // stopPlay is not handled by this view's channel, so the reply is notImplemented.
        assertEquals("notImplemented", messenger.call("stopPlay", null));
        view.dispose();
    }

    @Test
    public void disposeStopsEverything() throws Exception {
        PlatformView view = createView("demo-ak");
        // Disposed before the looper ever runs, so no start step has had its turn.
        view.dispose();
        assertNull(messenger.handlers.get(CHANNEL));
        // Any call starting with "on" in the whole window fails this, even one sent before
        // dispose; every callback these tests watch starts with on.
        assertFalse(awaitCall("on"));
    }
}
