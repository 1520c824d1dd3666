package com.open.opensdk;

import android.os.Looper;

import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.params.DownloadCloudParams;
import com.open.opensdk.params.DownloadLocalParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.OpenRecordService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenSDK_DownloadTest {
    private final List<String> states = new CopyOnWriteArrayList<>();
    private String playInfo;

    @Before
    public void setUp() throws Exception {
        playInfo = OpenSdkStandIns.playInfo();
        OpenSDK_Download.setListener(new OpenSDK_DownloadListener() {
            @Override
            public void onDownloadState(int identifier, String code, int type) {
                states.add(identifier + " " + code + " " + type);
            }
        });
    }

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
        params.setNeedBeginTime(10000);
        params.setNeedEndTime(90000);
        params.setFilePath(file.getPath());
        assertEquals(0, OpenSDK_Download.startDownloadLocalRecord(3, params));
        assertEquals("3 2000 5", awaitState());
        assertArrayEquals(OpenRecordService.recordBytes(OpenSdkStandIns.DEVICE + "/playback/rec_0001.dav"), Files.readAllBytes(file.toPath()));
        assertEquals(60000, params.getNeedEndTime());
    }

    @Test
    public void aCloudRecordIsFetchedSegmentBySegmentFromItsM3u() throws Exception {
        String token = new JSONObject(playInfo).getString("token");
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
        for (int i = 0; i < OpenRecordService.CLOUD_SEGMENTS; i++) {
            expected.write(OpenRecordService.recordBytes("cloud/" + OpenSdkStandIns.DEVICE + "/0/r42/" + i + ".ts"));
        }
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
    }
}
