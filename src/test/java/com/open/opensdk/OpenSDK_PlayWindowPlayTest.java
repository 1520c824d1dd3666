/*
 * Runs OpenSDK_PlayWindow under Robolectric as a window with index 2 on a real activity. It covers
 * device playback by file and by time, cloud record playback, plays from a ready JSON string (with
 * a brother play and a record list) and a local file, and checks the listener events each start
 * produces. setUp turns every onPlayBegan and onPlayerResult call into a string in events, and
 * awaitEvent lets the main looper and other threads run until the wanted string shows up, then
 * empties the list. Each start is awaited before the next call, so an assertion sees only what
 * followed the last awaited event.
 */
package com.open.opensdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.open.common.business.BusinessManager;
import com.open.opensdk.params.PlayCloudParams;
import com.open.opensdk.params.PlaybackParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenSDK_PlayWindowPlayTest {
    /**
     * The listener adds to this list while awaitEvent reads and clears it; a CopyOnWriteArrayList
     * keeps add, contains and clear consistent if callbacks come from a thread other than the
     * test's.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private OpenSDK_PlayWindow window;
    private String playInfo;

    @Before
    public void setUp() throws Exception {
        // Besides fetching the device's play info, this starts the shared server on first use and
        // points the SDK's host at it.
        playInfo = OpenSdkStandIns.playInfo();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        window = new OpenSDK_PlayWindow();
        // The 2 is the index this window's events carry, hence "began 2" and "result 2 ..." below.
        window.initPlayWindow(activity, container, 2);
        window.setWindowListener(new OpenSDK_EventListener() {
            @Override public void onPlayBegan(int index) { events.add("began " + index); }
            @Override public void onPlayerResult(int index, String code, int type) { events.add("result " + index + " " + code + " " + type); }
        });
    }

    /** Runs the main looper until the event came, for at most 10 s. */
    private boolean awaitEvent(String event) throws InterruptedException {
        // Each round moves the paused main looper's clock on by 50 ms so posted callbacks run,
        // then sleeps 25 ms of real time so other threads can progress; 200 rounds give the 10 s
        // of looper time, about 5 s of real time.
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        boolean came = events.contains(event);
        // Clearing means a later wait for the same string, such as a second "began 2", can match
        // only a new event.
        events.clear();
        return came;
    }

    @Test
    public void aDeviceRecordPlaysBackByFileAndByTime() throws Exception {
        PlaybackParams byFile = new PlaybackParams();
        byFile.setDeviceId(OpenSdkStandIns.DEVICE);
        byFile.setPlayInfo(playInfo);
        byFile.setFileId("rec_0001.dav");
        window.playback(byFile);
        assertTrue(awaitEvent("began 2"));
        PlaybackParams byTime = new PlaybackParams();
        byTime.setDeviceId(OpenSdkStandIns.DEVICE);
        byTime.setPlayInfo(playInfo);
        // Both times are epoch milliseconds: 1700000600000 - 1700000000000 = 600000 ms, a
        // ten-minute range.
        byTime.setBeginTime(1700000000000L);
        byTime.setEndTime(1700000600000L);
        window.playback(byTime);
        assertTrue(awaitEvent("began 2"));
        // With the play info emptied the playback must not begin; the window reports code -1000
        // with type 99 under index 2 instead.
        byTime.setPlayInfo("");
        window.playback(byTime);
        assertTrue(awaitEvent("result 2 -1000 99"));
    }

    @Test
    public void aCloudRecordPlaysFromTheM3uTheServerGives() throws Exception {
        PlayCloudParams params = new PlayCloudParams();
        params.setDeviceId(OpenSdkStandIns.DEVICE);
        params.setPlayInfo(playInfo);
        params.setRecordId("r42");
        params.setRecordRegionId("region1");
        window.playCloud(params);
        assertTrue(awaitEvent("began 2"));
        window.stopCloud();
        // Only the record id is emptied; the play is expected to end in a result with code RC1001
        // and type 99.
        params.setRecordId("");
        window.playCloud(params);
        assertTrue(awaitEvent("result 2 RC1001 99"));
    }

    @Test
    public void aReadyJsonPlaysAndItsBrotherReportsUnderTheBaseIndex() throws Exception {
        // start() returns the server's "host:port", so the RTSP URL goes to that server at path
        // /x.
        String json = "{\"className\":\"RTSPPBCamera\",\"RTSPPBCamera\":{\"rtspURL\":\"rtsp://" + OpenSdkStandIns.start() + "/x\"}}";
        window.playWithJsonString(json);
        assertTrue(awaitEvent("began 2"));
        // The brother play, given index 5, reports its start as "began 5", apart from the window's
        // own index 2.
        window.playBrotherWithJsonString(5, json);
        assertTrue(awaitEvent("began 5"));
        window.stopBrotherPlay();
        window.playWithJsonString(json);
        assertTrue(awaitEvent("began 2"));
    }

    @Test
    public void aPlaybackWithARecordListReleasesTheBusinessHandleTheLastOneKept() throws Exception {
        String json = "{\"className\":\"RTSPPBCamera\",\"RTSPPBCamera\":{\"rtspURL\":\"rtsp://" + OpenSdkStandIns.start()
                + "/x\",\"recordFileList\":[{\"fileId\":\"rec_0001.dav\"}]}}";
        window.playWithJsonString(json);
        assertTrue(awaitEvent("began 2"));
        // Keeps the manager the first play left in the window's package-visible field, to check it
        // after the next play.
        BusinessManager kept = window.mBusinessManager;
        assertNotEquals(0, kept.getHandle());
        window.playWithJsonString(json);
        assertTrue(awaitEvent("began 2"));
        // A handle of 0 is the test's sign that the kept manager was released, while the window
        // now holds a new manager with a live handle.
        assertEquals(0, kept.getHandle());
        assertNotEquals(0, window.mBusinessManager.getHandle());
    }

    @Test
    public void aLocalFilePlays() throws Exception {
        // The temp file is empty; the test checks only that the play begins.
        File file = File.createTempFile("local", ".dav");
        window.playFile("{\"className\":\"FileCamera\",\"FileCamera\":{\"filePath\":\"" + file.getPath() + "\"}}");
        assertTrue(awaitEvent("began 2"));
    }
}
