/*
 * Covers three reporting paths. First, a device added after P2P servers are configured must reach
 * the listener with DEVICE_STATE_NO_P2P_LINK. Second, a reporter manager started on the local
 * server's port must send one pull report while streaming and one stop report after. Third, a
 * reset Login started without a report server must find one and accept a pull report.
 */
package com.open.opensdk;

import com.open.common.login.LoginManager;
import com.open.opensdk.login.Login;
import com.open.opensdk.login.ReportService;
import com.open.opensdk.params.P2PParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.OpenReportService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenSDK_LoginManagerTest {
    /**
     * Polls every 25 ms, up to 200 times, until the list holds size entries. It does not fail on
     * timeout; the assert that follows does.
     */
    private static void await(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) Thread.sleep(25);
    }

    @Test
    public void theStatesOfAddedDevicesReachTheLoginListener() throws Exception {
        String[] p2p = OpenSdkStandIns.p2pInfo();
        OpenSDK_LoginManager manager = OpenSDK_LoginManager.getInstance();
        assertTrue(manager.configureP2PServers(p2p[0], p2p[1]));
        final List<String> states = new CopyOnWriteArrayList<>();
        manager.setListener(new OpenSDK_LoginListener() {
            @Override
            public void onDeviceState(String deviceId, int state, String deviceJson) {
                states.add(deviceId + " " + state);
            }
        });
        P2PParams device = new P2PParams();
        device.setDeviceId(OpenSdkStandIns.DEVICE);
        device.setPlayInfo(OpenSdkStandIns.playInfo());
        assertTrue(manager.addDevicesWithPlayInfos(Collections.singletonList(device)));
        await(states, 1);
        // The system property naming P2P devices is not set here, so the device gets no P2P link.
        assertEquals("[" + OpenSdkStandIns.DEVICE + " " + LoginManager.DEVICE_STATE_NO_P2P_LINK + "]", states.toString());
    }

    @Test
    public void streamUsageIsReportedWhileAStreamIsPulledAndOnceWhenItStops() throws Exception {
        String address = OpenSdkStandIns.start();
        // The server records each report as a string like "pull client7 DEV0001 0 1".
        List<String> reports = OpenSdkStandIns.sServer.service(OpenReportService.class).reports();
        ReportService service = new ReportService();
        ReportService.setClientId("client7");
        assertEquals(0, Login.getInstance().initReporterMgr("127.0.0.1", Integer.parseInt(address.split(":")[1]), 0, 3000));
        service.startReport(OpenSdkStandIns.DEVICE, 0, 1, 0);
        // Waiting for the pull report before stopping keeps the stop report second.
        await(reports, 1);
        service.stopReport();
        await(reports, 2);
        assertEquals("[pull client7 DEV0001 0 1, stop client7 DEV0001 0 1]", reports.toString());
    }

    @Test
    public void initWithoutSrvFindsTheReportServerOnThePlatform() throws Exception {
        OpenSdkStandIns.start();
        List<String> reports = OpenSdkStandIns.sServer.service(OpenReportService.class).reports();
        // Clearing the singleton makes initWithoutSrv act on a fresh Login, not one set up by the
        // earlier test.
        Login.clearInstance();
        Login.getInstance().initWithoutSrv("user", "pwd", false);
        boolean taken = false;
        // reportPullStream returns false until a report server has been found, so it is retried up
        // to 200 times, 25 ms apart.
        for (int i = 0; i < 200 && !taken; i++) {
            taken = Login.getInstance().reportPullStream("client9", OpenSdkStandIns.DEVICE, 0, 1, null);
            if (!taken) Thread.sleep(25);
        }
        // remove both checks that the report arrived and takes it out of the server's shared list.
        assertTrue(reports.remove("pull client9 DEV0001 0 1"));
    }
}
