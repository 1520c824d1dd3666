/*
 * Runs OpenSDK_Download end to end against OpenSdkStandIns and OpenRecordService. It downloads a
 * device record by file id, a PBSV1 device record by time, a cloud record built from its M3U
 * segments, and a record reached over a P2P link. Each result is written to a temp file and
 * compared byte for byte with what the service serves. States arrive through a static listener set
 * in setUp. The tests wait for the first state and expect "<identifier> 2000 5". A final test
 * parses the request JSON built by DownloadParam's RTSP and HLS inner classes.
 */
package com.open.opensdk;

import android.os.Looper;

import com.open.common.download.DownloadParam;
import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.params.DownloadCloudParams;
import com.open.opensdk.params.DownloadLocalParams;
import com.open.opensdk.params.P2PParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.OpenRecordService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenSDK_DownloadTest {
    /**
     * Each entry reads "identifier code type". The copy-on-write list lets the listener append
     * while awaitState reads.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private String playInfo;

    @Before
    public void setUp() throws Exception {
        playInfo = OpenSdkStandIns.playInfo();
        // The listener is static on OpenSDK_Download, so it is set again before each test to point
        // at that test's own list.
        OpenSDK_Download.setListener(new OpenSDK_DownloadListener() {
            @Override
            public void onDownloadState(int identifier, String code, int type) {
                states.add(identifier + " " + code + " " + type);
            }
        });
    }

    /**
     * Each round advances the main looper's clock by 50 ms, then sleeps 25 ms, for up to 200
     * rounds. Only the first state is returned, or null on timeout, which then fails the assert.
     */
    private String awaitState() throws InterruptedException {
        for (int i = 0; i < 200 && states.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        return states.isEmpty() ? null : states.get(0);
    }

    @Test
    public void aDeviceRecordIsFetchedIntoTheFileThroughItsStreamUrl() throws Exception {
        File file = File.createTempFile("record", ".dav");
        DownloadLocalParams params = new DownloadLocalParams();
        params.setDeviceId(OpenSdkStandIns.DEVICE);
        params.setPlayInfo(playInfo);
        params.setFileId("rec_0001.dav");
        params.setBeginTime(0);
        params.setEndTime(60000);
        // The requested range 10000–90000 reaches past the record's 0–60000; the last assert
        // expects the end to be clamped to 60000.
        params.setNeedBeginTime(10000);
        params.setNeedEndTime(90000);
        params.setFilePath(file.getPath());
        // A return of 0 only means the download was accepted; its state arrives later.
        assertEquals(0, OpenSDK_Download.startDownloadLocalRecord(3, params));
        assertEquals("3 2000 5", awaitState());
        // The file must equal the bytes served under "<device>/playback/rec_0001.dav".
        assertArrayEquals(OpenRecordService.recordBytes(OpenSdkStandIns.DEVICE + "/playback/rec_0001.dav"), Files.readAllBytes(file.toPath()));
        assertEquals(60000, params.getNeedEndTime());
    }

    @Test
    public void aDhhttpDeviceRecordIsFetchedByTime() throws Exception {
        File file = File.createTempFile("record", ".dav");
        DownloadLocalParams params = new DownloadLocalParams();
        params.setDeviceId(OpenSdkStandIns.DEVICE);
        // Adding ability PBSV1 to the play info switches the download to a time-based path ending
        // in /PBSV1.
        params.setPlayInfo(new JSONObject(playInfo).put("ability", "PBSV1").toString());
        params.setBeginTime(1700000000000L);
        params.setEndTime(1700000060000L);
        params.setNeedBeginTime(1700000000000L);
        params.setNeedEndTime(1700000060000L);
        params.setFilePath(file.getPath());
        OpenSDK_Download.startDownloadLocalRecord(7, params);
        assertEquals("7 2000 5", awaitState());
        // Both times are formatted with the default zone and locale as yyyy_MM_dd_HH_mm_ss and
        // joined with "-". The expected key matches only if the download formats them the same
        // way. These two values are one minute apart.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        String times = format.format(new Date(1700000000000L)) + "-" + format.format(new Date(1700000060000L));
        assertArrayEquals(OpenRecordService.recordBytes(OpenSdkStandIns.DEVICE + "/playback/0/" + times + "/PBSV1"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aCloudRecordIsFetchedSegmentBySegmentFromItsM3u() throws Exception {
        String token = new JSONObject(playInfo).getString("token");
        // The cloud M3U is fetched first with the play info's token, for record r42 in region1.
        GetStreamUrlTask.M3UData m3u = new GetStreamUrlTask().getLCCloudM3U(token, OpenSdkStandIns.DEVICE, "0", "r42", "region1");
        assertNotNull(m3u);
        File file = File.createTempFile("cloud", ".ts");
        DownloadCloudParams.CloudRecordFile record = new DownloadCloudParams.CloudRecordFile();
        record.setM3uUrl(m3u.url);
        record.setRecordRegionId("region1");
        DownloadCloudParams params = new DownloadCloudParams();
        params.setDeviceId(OpenSdkStandIns.DEVICE);
        params.setPlayInfo(playInfo);
        params.setFilePath(file.getPath());
        params.setFileList(Collections.singletonList(record));
        assertEquals(0, OpenSDK_Download.startDownloadCloudRecord(4, params));
        assertEquals("4 2000 5", awaitState());
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The expected file is segments 0 to CLOUD_SEGMENTS−1 joined in order, each under
        // cloud/<device>/0/r42/<i>.ts.
        for (int i = 0; i < OpenRecordService.CLOUD_SEGMENTS; i++) {
            expected.write(OpenRecordService.recordBytes("cloud/" + OpenSdkStandIns.DEVICE + "/0/r42/" + i + ".ts"));
        }
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aRecordOfADeviceAP2pLinkReachesIsFetchedOverTheLink() throws Exception {
        // The property is cleared in finally so it cannot reach other tests; the login test
        // expects no P2P link for this same device.
        System.setProperty("standin.p2p.devices", OpenSdkStandIns.DEVICE);
        try {
            String[] p2p = OpenSdkStandIns.p2pInfo();
            // The P2P servers are configured and the device is added with its play info before a
            // download with enableP2P starts.
            OpenSDK_LoginManager.getInstance().configureP2PServers(p2p[0], p2p[1]);
            P2PParams device = new P2PParams();
            device.setDeviceId(OpenSdkStandIns.DEVICE);
            device.setPlayInfo(playInfo);
            OpenSDK_LoginManager.getInstance().addDevicesWithPlayInfos(Collections.singletonList(device));
            File file = File.createTempFile("record", ".dav");
            DownloadLocalParams params = new DownloadLocalParams();
            params.setDeviceId(OpenSdkStandIns.DEVICE);
            params.setPlayInfo(playInfo);
            // A different file id with an expected key under "p2p/" shows the bytes came over the
            // link.
            params.setFileId("rec_0002.dav");
            params.setEndTime(60000);
            params.setNeedEndTime(60000);
            params.setEnableP2P(true);
            params.setFilePath(file.getPath());
            OpenSDK_Download.startDownloadLocalRecord(6, params);
            assertEquals("6 2000 5", awaitState());
            assertArrayEquals(OpenRecordService.recordBytes("p2p/" + OpenSdkStandIns.DEVICE + "/rec_0002.dav"), Files.readAllBytes(file.toPath()));
        } finally {
            System.clearProperty("standin.p2p.devices");
        }
    }

    @Test
    public void theRequestJsonOfADownloadParamParses() throws Exception {
        // This outer instance exists only so the inner RTSPDownloader and HLSDownloader can be
        // built with param.new.
        DownloadParam param = new DownloadParam("tok", "rtsp://127.0.0.1/rec", true, "psk", 0, 1f, "admin", "pwd", OpenSdkStandIns.DEVICE, 0, 0,
                false, 1700000000000L, 1700000600000L, "/sdcard/rec.dav", 0, false);
        JSONObject rtsp = new JSONObject(param.new RTSPDownloader("tok", "rtsp://127.0.0.1/rec", true, "psk", 0, 1f, "admin", "pwd",
                OpenSdkStandIns.DEVICE, 0, 0, false, 1700000000000L, 1700000600000L, "/sdcard/rec.dav", 0, false).toJsonString());
        // The RTSP request is wrapped in "RTSPDownload", with the device serial under
        // playbackExtInfo.
        assertEquals("rtsp://127.0.0.1/rec", rtsp.getJSONObject("RTSPDownload").getString("rtspUrl"));
        assertEquals(OpenSdkStandIns.DEVICE, rtsp.getJSONObject("RTSPDownload").getJSONObject("playbackExtInfo").getString("deviceSN"));
        JSONObject hls = new JSONObject(param.new HLSDownloader("tok", "http://127.0.0.1/rec.m3u8", "slice", false, "psk", 30, 1,
                OpenSdkStandIns.DEVICE, 0, "r42", 1, "/sdcard/rec.mp4", 0).toJsonString());
        // The HLS request is wrapped in "HLSDownload", with the record id under m3uExtInfo.
        assertEquals("r42", hls.getJSONObject("HLSDownload").getJSONObject("m3uExtInfo").getString("recordId"));
    }

}
