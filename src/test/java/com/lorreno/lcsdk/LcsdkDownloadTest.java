/*
 * Runs LCSDK_Download and LCSDK_Cloud against a local StandInServer. The recorder listener turns
 * password and state callbacks into strings and ignores data and frame callbacks. Each test starts
 * a transfer, polls until a state event arrives, then compares the full ordered event list.
 * Downloaded files are checked to begin with the record path the server served, followed by a
 * newline, which ties each file to the serial, channel, file id or time span it asked for.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorreno.lc_common.cloud.CloudImageListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.RestService;
import stubs.server.StandInServer;

/** Downloads of device and cloud records, and the cloud image URL, through the stand-in server and downloader. */
@RunWith(RobolectricTestRunner.class)
public class LcsdkDownloadTest {
    private StandInServer server;
    private int port;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        port = server.port();
        // The IV is set before REST init, so every request made in these tests uses it.
        LCSDK_Utils.setEncryptIV("0123456789abcdef");
        LCSDK_RestApi.getInstance().init("127.0.0.1", port, "user1", "secret1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh listener that writes into the shared events list; progress bytes and image
     * frames are dropped so the lists stay exact.
     */
    private LCSDK_DownloadListener recorder() {
        return new LCSDK_DownloadListener() {
            public void onDevPassword(int index, String deviceSn, String productId, String passWord, String userName) {
                events.add("password:" + index + ":" + userName + ":" + passWord);
            }
            public void onDevPasswordStart(int index) { events.add("passwordStart:" + index); }
            public void onDownloadReceiveData(int index, int receivedSize) { }
            public void onDownloadState(int index, String code, int type) { events.add("state:" + index + ":" + code + ":" + type); }
            public void onRecvImageFrame(int index, byte[] data, String info) { }
        };
    }

    @Test
    public void deviceRecordByFileIdFetchesThePasswordThenLeavesTheFile() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "F123.dav");
        LCSDK_Download download = new LCSDK_Download();
        download.setListener(recorder());
        // User name and password are empty, so the download fetches them first: a password start,
        // then admin/devpass, then state 2000 with type 5.
        download.startDownLoadDeviceRecord(3, "SN100", 0, "F123", file.getPath(), 0, "", false, "", "", "", 1, false);
        await(() -> events.stream().anyMatch(e -> e.startsWith("state:")));
        assertEquals(List.of("passwordStart:3", "password:3:admin:devpass", "state:3:2000:5"), events);
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.startsWith("/lc/record/SN100/0/F123.dav\n"));
    }

    @Test
    public void unknownDeviceEndsWithTheServiceErrorCode() throws Exception {
        LCSDK_Download download = new LCSDK_Download();
        download.setListener(recorder());
        // With explicit credentials there is no password fetch, so the only event is the server's
        // DEVICE_UNKNOWN code with type 99.
        download.startDownLoadDeviceRecord(4, "SN404", 0, "F1", new File(Files.createTempDirectory("dl").toFile(), "x").getPath(),
                0, "", false, "admin", "pw", "", 1, false);
        await(() -> !events.isEmpty());
        assertEquals(List.of("state:4:" + RestService.DEVICE_UNKNOWN + ":99"), events);
    }

    @Test
    public void failedThumbnailRequestIsHeardUnderItsSourceIndex() throws Exception {
        com.lorreno.lcsdk.source.LCDevThumbFileSource source = new com.lorreno.lcsdk.source.LCDevThumbFileSource();
        // The failure is reported under the index set on the source, 9, with code -1 and type 99.
        source.setIndex(9);
        source.setDid("SN404");
        source.setFileId("F1");
        LCSDK_Download download = new LCSDK_Download();
        download.setListener(recorder());
        download.startDownLoadDeviceRecordThumbsByFileId(source);
        await(() -> !events.isEmpty());
        assertEquals(List.of("state:9:-1:99"), events);
    }

    @Test
    public void cloudRecordAndCloudImageUrl() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "cloud.m3u8");
        LCSDK_Download download = new LCSDK_Download();
        download.setListener(recorder());
        // Record id 42 downloads to a non-empty file and ends with state 2000 and type 1.
        download.startDownload(5, "SN100", 0, 42L, "cloud", "r", "p", 0, file.getPath(), 0, "psk", "admin", "devpass");
        await(() -> events.stream().anyMatch(e -> e.startsWith("state:")));
        assertEquals(List.of("state:5:2000:1"), events);
        assertTrue(file.length() > 0);

        // A one-element array lets the anonymous listener write a result the test thread can read.
        String[] image = new String[1];
        LCSDK_Cloud cloud = new LCSDK_Cloud();
        cloud.setListener(new CloudImageListener() {
            public void onCloudImageState(int index, String code, int type) { image[0] = "state:" + code; }
            public void onCloudImageReceiveData(int index, String url) { image[0] = index + ":" + url; }
            public void onDevPasswordStart(int index) { }
            public void onDevPassword(int index, String passWord, String userName) { }
        });
        // Whichever callback fires last sets image[0], so a state failure leaves "state:..." there
        // and fails the prefix check below.
        cloud.getCloudImageUrl("", 6, "SN100", "psk", 0, 43L, "cloud", "r", "p", 0);
        await(() -> image[0] != null);
        assertNotNull(image[0]);
        assertTrue(image[0], image[0].startsWith("6:http://127.0.0.1:" + port + "/lc/record/SN100/0/cloud-43.m3u8?token="));
    }

    @Test
    public void timeLapseItemsAreFetchedOnTheirOwnChannelsOneAfterAnother() throws Exception {
        File dir = Files.createTempDirectory("lapse").toFile();
        java.util.ArrayList<com.lorreno.lcsdk.Data.LCMediaDownLoadInfo> items = new java.util.ArrayList<>();
        // Channels 2 and 3 give item indices 12 and 13 and file ids L2 and L3.
        for (int channel = 2; channel <= 3; channel++) {
            com.lorreno.lcsdk.Data.LCMediaDownLoadInfo item = new com.lorreno.lcsdk.Data.LCMediaDownLoadInfo();
            item.setIndex(10 + channel);
            item.setDeviceSn("SN100");
            item.setChannelId(channel);
            item.setFileId("L" + channel);
            item.setFilePath(new File(dir, "L" + channel + ".dav").getPath());
            item.setUserName("admin");
            item.setPassWord("devpass");
            item.setEncryptKey("");
            item.setProductId("");
            items.add(item);
        }
        LCSDK_Download download = new LCSDK_Download();
        // Time-lapse items report through the delay listener, not the one set with setListener.
        download.setDelayListener(recorder());
        download.startDownLoadTimeLapsePhotography(items, null);
        // Only the last item's state, index 13, is expected, yet both files must be written with
        // their own channel paths.
        await(() -> events.contains("state:13:2000:5"));
        assertEquals(List.of("state:13:2000:5"), events);
        for (int channel = 2; channel <= 3; channel++) {
            String content = new String(Files.readAllBytes(new File(dir, "L" + channel + ".dav").toPath()), StandardCharsets.UTF_8);
            assertTrue(content, content.startsWith("/lc/record/SN100/" + channel + "/L" + channel + ".dav\n"));
        }
    }

    @Test
    public void deviceRecordByTimeIsFetchedOverHttp() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "t.dav");
        LCSDK_Download download = new LCSDK_Download();
        download.setListener(recorder());
        // Times 1000 and 2000 on channel 1 name the record served as
        // /lc/record/SN100/1/1000-2000.dav.
        download.startDownLoadByTime(8, file.getPath(), "SN100", 1, "", "0", "admin", "devpass", 1000L, 2000L, 0, "", 1, false);
        await(() -> events.stream().anyMatch(e -> e.startsWith("state:")));
        assertEquals(List.of("state:8:2000:5"), events);
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(content, content.startsWith("/lc/record/SN100/1/1000-2000.dav\n"));
    }
}
