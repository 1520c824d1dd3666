/*
 * Drives the stream-URL helpers of PlayWindowUtils and Utils against a local StandInServer whose
 * port is chosen when it starts. Some helpers answer asynchronously on handler: their messages are
 * copied into the messages queue and read back by result(). Other builders return a string
 * directly. start must run before each test. It fixes the encryption IV, points LCSDK_RestApi at
 * the new server and starts the HandlerThread. stop quits both, so no test shares a server or
 * thread with another.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import bind.DeviceBindInfo;
import filesource.FileDevSource;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.utils.MessageData;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.RestService;
import stubs.server.StandInServer;

/** Stream-URL resolution for live and playback, device password fetch, URL builders and reports. */
@RunWith(RobolectricTestRunner.class)
public class LcsdkStreamUrlTest {
    private StandInServer server;
    private int port;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Filled on the handler thread and drained by result() on the test thread; the blocking queue
     * lets the test wait for replies that arrive after the call returns.
     */
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
        port = server.port();
        // The password test decodes with getEncryptIV(), so the IV set here is the one it reads
        // back.
        LCSDK_Utils.setEncryptIV("0123456789abcdef");
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");
        thread = new HandlerThread("urls");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the Looper recycles the original once
                // handleMessage returns; queuing msg itself would leave a cleared object behind.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void stop() {
        thread.quit();
        server.stop();
    }

    /** The next message that is not a progress (LogEventStatus) message. */
    private Message result() throws InterruptedException {
        while (true) {
            // Waits at most 5 seconds per message; null means nothing came, and the test fails
            // with "no answer".
            Message msg = messages.poll(5, TimeUnit.SECONDS);
            assertNotNull("no answer", msg);
            // Progress messages use what values from LogEventStatus.Start upward, so a smaller
            // what is a result; progress messages are dropped and polling goes on.
            if (msg.what < LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
                return msg;
            }
        }
    }

    @Test
    public void liveUrlComesFromTheCloudWhenThereIsNoP2pPort() throws Exception {
        // get() only waits for the background task; the answer itself still arrives on handler,
        // where the 7 passed here comes back as msg.arg2.
        PlayWindowUtils.getRTUrl(new DeviceBindInfo(0), "SN100", 1, "devpass", 0, 0, 7, false, false, 0, 1L, handler,
                false, "", false, "r1", null, 0, new AnalysisData(), -1, "", null, null, 0).get();
        Message msg = result();
        assertEquals(PlayWindowUtils.TYPE_PLAY_RT, msg.what);
        assertEquals(7, msg.arg2);
        // The URL includes the server's port, so it is built from port rather than written out.
        assertEquals("rtsp://127.0.0.1:" + port + "/lc/live/SN100/1?stream=0&encrypt=0", ((URLData) msg.obj).getUrl());
    }

    @Test
    public void playbackUrlByFileGoesThroughTheIotServiceWhenItIsSet() throws Exception {
        // An IOT parameter pointing at the same server makes the request take the IOT route; the 8
        // passed comes back as arg2.
        ProxySeverParameter iot = new ProxySeverParameter();
        iot.setMqttHost("127.0.0.1");
        iot.setMqttPort(port);
        PlayWindowUtils.getDevRecordExUrl(new DeviceBindInfo(0), "SN100", 0, "devpass", "F1", 0, 8, false, false, 0, 1L, handler,
                false, "r1", iot, new AnalysisData(), "", new IotManager("test"), null).get();
        Message msg = result();
        assertEquals(8, msg.arg2);
        assertEquals("rtsp://127.0.0.1:" + port + "/lc/playback/SN100/0", ((URLData) msg.obj).getUrl());
    }

    @Test
    public void recordUrlOfAFileSourceGoesToItsListenerOrFails() throws Exception {
        // A one-slot array lets the anonymous listener store what it heard; each callback
        // overwrites the previous value.
        String[] heard = new String[1];
        FileDevSource.Listener listener = new FileDevSource.Listener() {
            public void urlSucess(MessageData data) { heard[0] = data.getStatus() + " " + data.getUrl(); }
            public void fail(String error) { heard[0] = error; }
        };
        FileDevSource known = new FileDevSource("SN100", 0, "F7");
        known.setListener(listener);
        // Results come only through the listener, so heard[0] is checked after get() returns.
        PlayWindowUtils.getDevRecordExUrlByFile(0, 5, known, null, null).get();
        // On success the listener gets the status and the HTTP URL of file F7 of SN100, channel 0,
        // as a .dav path on the server.
        assertEquals(LCSDK_StatusCode.STREAM_REQ_POCESS_STATUS_GETDEVRECORDEXURL_SUCCESS
                + " http://127.0.0.1:" + port + "/lc/record/SN100/0/F7.dav", heard[0]);

        // SN404 is unknown to the server, so fail() receives an error text that ends by naming the
        // file.
        FileDevSource unknown = new FileDevSource("SN404", 0, "F8");
        unknown.setListener(listener);
        PlayWindowUtils.getDevRecordExUrlByFile(0, 5, unknown, null, null).get();
        assertTrue(heard[0], heard[0].startsWith("getReplayToken error") && heard[0].endsWith("file is F8"));
    }

    @Test
    public void devicePasswordIsFetchedAndDecodedOrReportedAsFailed() throws Exception {
        // The call returns true and then answers twice: a start message first, then the password
        // response.
        assertTrue(PlayWindowUtils.getDevPassword("", "SN100", "", 0, 3, handler, null));
        assertEquals(PlayWindowUtils.TYPE_DEV_PASSWORD_START, result().what);
        Message answer = result();
        assertEquals(PlayWindowUtils.TYPE_DEV_PASSWORD, answer.what);
        DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse) answer.obj;
        // The response holds the password encrypted; decoding it with the IV and the serial gives
        // the plain devpass.
        assertEquals("devpass", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.getDevicePassword(), "SN100"));

        // For an unknown serial, the start message is skipped and the next message carries the
        // error "-1001" as its obj.
        PlayWindowUtils.getDevPassword("", "SN404", "", 0, 3, handler, null);
        result();
        assertEquals("-1001", result().obj);

        // getCloudPasswordEx returns its response directly rather than through the handler, and
        // the encrypted password is the same.
        DevPasswordAPI.DevPasswordResponse cloud = PlayWindowUtils.getCloudPasswordEx("SN100", "", 0, 3, handler);
        assertEquals(response.getDevicePassword(), cloud.getDevicePassword());
    }

    @Test
    public void urlBuildersAndReports() throws Exception {
        DeviceBindInfo bound = new DeviceBindInfo(1);
        bound.deviceId = "SN100";
        bound.productId = "P7";
        // Worked case from the asserts: unbound info with channel argument 2 gives channel=3 and
        // encrypt=0. The bound info with arguments 3 and 1 gives channel=1 and encrypt=3, and
        // appends proto, device and pid from the bound fields.
        assertEquals("rtsp://127.0.0.1:9000/cam/realmonitor?channel=3&subtype=1&encrypt=0",
                Utils.buildP2pUrl(9000, "SN100", 2, 1, 0, 0, new DeviceBindInfo(0)));
        assertEquals("rtsp://127.0.0.1:9000/cam/realmonitor?channel=1&subtype=1&encrypt=3&proto=Private3&device=SN100&pid=P7",
                Utils.buildP2pUrl(9000, "SN100", 2, 1, 3, 1, bound));

        AnalysisData data = new AnalysisData();
        data.setDid("SN100");
        // Both serialisations carry the did: jsonString() as a JSON field and styleString() as a
        // did=SN100 pair.
        JSONObject json = new JSONObject(data.jsonString());
        assertEquals("SN100", json.getString("did"));
        assertTrue(data.styleString(), data.styleString().contains("did=SN100"));

        com.lorreno.lcsdk.Data.AnalysisTalkData talk = new com.lorreno.lcsdk.Data.AnalysisTalkData();
        talk.setDid("SN100");
        // LCTalkConfig's first argument comes out as screen_name and its second as talk_type.
        talk.setTalkConfig(new com.lorreno.lcsdk.Data.LCTalkConfig("door", "call"));
        JSONObject talkJson = new JSONObject(talk.jsonString());
        assertEquals("SN100", talkJson.getString("did"));
        assertEquals("call", talkJson.getString("talk_type"));
        assertEquals("door", talkJson.getString("screen_name"));

        // The log JSON keeps the event name under the type key.
        JSONObject log = new JSONObject(LogEvent.getLogJson("getMTSUrlOK", "r1", "done"));
        assertEquals("getMTSUrlOK", log.getString("type"));
    }

    @Test
    public void boundDeviceRecordUrlWithoutEncryptionOpensItsQuery() {
        DeviceBindInfo bind = new DeviceBindInfo(1);
        bind.deviceId = "SN100";
        // With encryption 0 and a bound device, the query after the file name holds only device
        // and channel.
        assertEquals("127.0.0.1:8000/vod/playback.xav/rec.dav?device=SN100&channel=1",
                Utils.buildDHHTTPDevRecordUrlEx(8000, "SN100", "rec.dav", 0, bind));
    }
}
