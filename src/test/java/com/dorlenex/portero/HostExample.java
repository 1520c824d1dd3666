/*
 * Runs one or more plugin views against a local server, driven only by system properties, and
 * prints the channel traffic instead of asserting on it. The single test keeps all its state in
 * run(): start the server, replace the microphone with a generated tone, attach the plugin, build
 * the creation params for the chosen view type and optionally warm the SDK up; then each round
 * creates a view, waits, sends the listed calls, waits and disposes it; the server stops only
 * after the last round.
 */
package com.dorlenex.portero;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: does Flutter's part and no more. It attaches the plugin with an in-process messenger, creates
 * one view through its factory with creation params from system properties, puts the view into an Activity, sends
 * the method calls named by {@code host.calls}, lets the main looper run through the views' delays, disposes the
 * view, and prints every call that comes back over the channel and every reply.
 *
 * Run: mvn -q test -Dtest=HostExample -Dhost.view=imou|dahua [-Dhost.calls=setTalkback:true,stopPlay] ...
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The messenger of the example: routes Dart-side calls to the handlers and prints what comes back. */
    static final class PrintingMessenger implements BinaryMessenger {
        final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            // Calls from the view print with "<-" and Dart-side calls with "->", so each channel
            // reads as one conversation.
            System.out.println("[" + channel + "] <- " + call.method + " " + call.arguments);
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
        }

        void call(String channel, String method, Object args) {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            System.out.println("[" + channel + "] -> " + method + " " + args);
            // A call to a channel with no handler, e.g. after dispose or with a wrong view id, is
            // printed and dropped instead of throwing.
            if (handler == null) {
                System.out.println("[" + channel + "] no handler");
                return;
            }
            // Each reply is printed whenever the handler gives it, even later from another thread.
            handler.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
                @Override public void success(Object result) {
                    System.out.println("[" + channel + "] reply " + method + ": success " + result);
                }
                @Override public void error(String code, String message, Object details) {
                    System.out.println("[" + channel + "] reply " + method + ": error " + code + " " + message);
                }
                @Override public void notImplemented() {
                    System.out.println("[" + channel + "] reply " + method + ": notImplemented");
                }
            });
        }
    }

    /**
     * Every setting has a default, so the example runs with no -D options at all.
     */
    private static String prop(String key, String def) {
        return System.getProperty(key, def);
    }

    /** Runs the main looper for {@code seconds} of looper time, giving background threads real time too. */
    private static void runLooper(double seconds) throws InterruptedException {
        // Each 100 ms of looper time costs 20 ms of real sleep: the default start wait of 8 s
        // takes 80 rounds and about 1.6 s of sleep.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            // Looper time runs what the views posted with delays; the sleep gives background
            // threads the real time looper time does not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        String view = prop("host.view", "imou");
        StandInServer server = new StandInServer().start();
        // -Dhost.log=true sends Robolectric's shadowed android.util.Log output to stdout.
        if (Boolean.getBoolean("host.log")) ShadowLog.stream = System.out;
        // The microphone: a speech-level 440 Hz tone at 8 kHz, each read taking as long as its samples last.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Sleeping size/8 ms makes each read last as long as its samples at 8000 per
                // second: 1600 samples take 200 ms.
                try { Thread.sleep(size / 8); } catch (InterruptedException e) { return 0; }
                // The sample counter persists across reads, so consecutive buffers join without a
                // phase jump.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000.0));
                return size;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrintingMessenger messenger = new PrintingMessenger();
        Map<String, PlatformViewFactory> factories = new HashMap<>();
        new PorteroPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                activity.getApplicationContext(), messenger, (type, factory) -> factories.put(type, factory) == null));

        Map<String, Object> params = new HashMap<>();
        String type;
        String channel;
        // The view id sets the channel name, which ends in _ and the id, so calls reach the view
        // just created.
        int viewId = Integer.parseInt(prop("host.viewId", "1"));
        if ("dahua".equals(view)) {
            type = PorteroPlugin.DAHUA_VIEW_TYPE;
            channel = "com.dorlenex.portero/dahua_view_" + viewId;
            params.put("ipDns", prop("ipDns", "DEV0001"));
            params.put("channel", Integer.parseInt(prop("channel", "0")));
            params.put("dolynkAccessKey", prop("dolynkAccessKey", "demo-ak"));
            params.put("dolynkSecretKey", prop("dolynkSecretKey", "demo-sk"));
            params.put("dolynkProductId", prop("dolynkProductId", "1001"));
            // Boolean.getBoolean is true only when the property equals "true" ignoring case, so a
            // bare -Dhost.warmup leaves the warm-up off.
            if (Boolean.getBoolean("host.warmup")) {
                DahuaNativeView.warmupSdk(activity, (String) params.get("dolynkAccessKey"),
                        (String) params.get("dolynkSecretKey"), (String) params.get("dolynkProductId"));
                // Two seconds of looper time let the warm-up finish before the view is created, so
                // the view can use what it cached.
                runLooper(2);
            }
        } else {
            type = PorteroPlugin.IMOU_VIEW_TYPE;
            channel = "com.dorlenex.portero/imou_view_" + viewId;
            params.put("appId", prop("appId", "demo-app"));
            params.put("appSecret", prop("appSecret", "demo-secret"));
            params.put("deviceSn", prop("deviceSn", "DEV0001"));
            params.put("devicePassword", prop("devicePassword", ""));
            params.put("channelId", Integer.parseInt(prop("channelId", "0")));
            if (Boolean.getBoolean("host.warmup")) {
                ImouNativeView.warmupSdk(activity, (String) params.get("appId"), (String) params.get("appSecret"));
                runLooper(2);
            }
        }

        // host.views=2 creates a second view (next id) after the first is disposed, in the same run.
        for (int round = 0; round < Integer.parseInt(prop("host.views", "1")); round++, viewId++) {
        // Rewrites the channel's trailing id each round: with viewId 1 and host.views=2 the rounds
        // use the channels ending _1 and then _2.
        channel = channel.substring(0, channel.lastIndexOf('_') + 1) + viewId;
        // The same params map serves every round, so each view opens the same device with the same
        // keys.
        PlatformView platformView = factories.get(type).create(activity, viewId, params);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(platformView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        runLooper(Double.parseDouble(prop("host.startSeconds", "8")));

        String calls = prop("host.calls", "");
        // An empty host.calls splits into one blank item, which is skipped.
        for (String item : calls.split(",")) {
            if (item.isBlank()) continue;
            // Only the first colon splits, and the part after it becomes the active flag:
            // "setTalkback:true" sends {active=true}, while Boolean.parseBoolean turns anything
            // but true, in any case, into false.
            String[] parts = item.trim().split(":", 2);
            Object args = null;
            if (parts.length == 2) {
                Map<String, Object> map = new HashMap<>();
                map.put("active", Boolean.parseBoolean(parts[1]));
                args = map;
            }
            messenger.call(channel, parts[0], args);
            runLooper(Double.parseDouble(prop("host.callSeconds", "3")));
        }
        // 25 s of looper time by default before dispose, so the effects of the last call show up.
        runLooper(Double.parseDouble(prop("host.endSeconds", "25")));
        System.out.println("[" + channel + "] dispose");
        platformView.dispose();
        // One more second after dispose shows whether anything still comes back on the channel.
        runLooper(1);
        }
        server.stop();
    }
}
