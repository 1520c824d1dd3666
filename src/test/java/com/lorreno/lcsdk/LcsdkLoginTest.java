/*
 * Covers the LCSDK_Login singleton, its login events and the ReportService against a local
 * StandInServer. The RestService registered on the server is kept, so the test can read the pull
 * reports it received. stopServer uninits the singleton before stopping the server, because login
 * state otherwise survives into the next test.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.ReportService;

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

/** P2P/login set-up from the platform's server list, login events, and pull-stream reporting. */
@RunWith(RobolectricTestRunner.class)
public class LcsdkLoginTest {
    private StandInServer server;
    private RestService service;
    private int port;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        // Gives access to the RestService registered on the server, whose reports() list records
        // each pull report it received.
        service = server.service(RestService.class);
        port = server.port();
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");
    }

    @After
    public void stopServer() {
        LCSDK_Login.getInstance().uninit();
        server.stop();
    }

    @Test
    public void initFromServerListLogsDevicesInAndReportsPullStreams() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        LCSDK_Login.getInstance().initWithoutSrv("user1", "secret1", false);
        // The first addDevices may fail until initWithoutSrv is ready, so it is retried up to 50
        // times at 100 ms.
        for (int i = 0; i < 50 && !LCSDK_Login.getInstance().addDevices("SN100"); i++) {
            Thread.sleep(100);
        }
        // The listener is set after SN100 is added, so the only login result heard is SN200's.
        LCSDK_Login.getInstance().setListener(new LCSDK_LoginListener() {
            public void onGetDevP2PInfo(String deviceSn) { }
            public void onLoginResult(int reqId, String devSn, int nResult) { events.add(devSn + "=" + nResult); }
            public void onNetSDKDisconnect(String deviceSn) { }
            public void onNetSDKEventTrackInfo(int totalSize, String lastMainPriority, int lastMinorPriority) { }
            public void onP2PICELogInfo(String info) { }
            public void onP2PLogInfo(String info) { }
        });
        assertTrue(LCSDK_Login.getInstance().addDevices("SN200"));
        // poll returns null after 5 seconds with no event, which fails the equality.
        assertEquals("SN200=0", events.poll(5, TimeUnit.SECONDS));
        // After the successful login, getDevState reports 1 for SN200.
        assertEquals(1, LCSDK_Login.getInstance().getDevState("SN200"));
        // No P2P tunnel here: the port is 0, so streams fall back to the cloud.
        assertEquals(0, LCSDK_Login.getInstance().getP2PPort("SN200", 0, 1));

        // The client id set here must show up in the report the server receives.
        Login.getInstance().setClientId("client7");
        ReportService report = new ReportService();
        report.startReport("SN100", 0, 1, 0);
        // Waits up to about 5 seconds for the first report to arrive before stopping the reporter.
        for (int i = 0; i < 50 && service.reports().isEmpty(); i++) {
            Thread.sleep(100);
        }
        report.stopReport();
        assertEquals("pull:SN100:client7", service.reports().get(0));
    }

    @Test
    public void netsdkHandleIsMadeByTheAppLoginWithTheFetchedDevicePassword() throws Exception {
        LCSDK_Utils.setEncryptIV("0123456789abcdef");
        LCSDK_Login.getInstance().init("127.0.0.1", 0, "", 0, "user1", "secret1", false);
        BlockingQueue<String> logins = new LinkedBlockingQueue<>();
        // The app login records the JSON it is given and returns 77 as the NetSDK handle.
        LCSDK_Login.getInstance().SetNetSDKLogin(json -> {
            logins.add(json);
            return 77L;
        });
        BlockingQueue<android.os.Message> messages = new LinkedBlockingQueue<>();
        android.os.HandlerThread thread = new android.os.HandlerThread("netsdk");
        thread.start();
        android.os.Handler handler = new android.os.Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // A copy is kept because Android recycles the original message once handleMessage
                // returns.
                messages.add(android.os.Message.obtain(msg));
            }
        };
        // Empty user and password make getDHHandle fetch them from the server before calling the
        // app login; get() waits for that work to finish.
        com.lorreno.lcsdk.utils.PlayWindowUtils.getDHHandle("SN100", 0, "", "",
                LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT.toString(), 4, 1L, handler, "ak", "sk").get();
        org.json.JSONObject login = new org.json.JSONObject(logins.poll(5, TimeUnit.SECONDS));
        assertEquals("SN100", login.getString("Sn"));
        assertEquals("admin", login.getString("User"));
        assertEquals("devpass", login.getString("Pwd"));
        assertEquals("0", login.getString("LoginType"));
        android.os.Message msg;
        // Messages of other kinds are skipped until the PROTOCOL_NETSDK one. If none arrives
        // within 5 seconds, msg ends up null and reading msg.obj throws.
        do {
            msg = messages.poll(5, TimeUnit.SECONDS);
        } while (msg != null && msg.what != com.lorreno.lcsdk.utils.PlayWindowUtils.PROTOCOL_NETSDK);
        assertEquals(77L, msg.obj);
        thread.quit();
    }
}
