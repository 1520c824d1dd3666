/*
 * Checks that OpenSDK_Talk, handed a ready RTSPTalk JSON aimed at the server OpenSdkStandIns
 * starts, returns 0 and reports exactly one talk result, code 4 with type 0. It also checks that
 * after stopTalk it has logged three progress statuses, each a JSON object whose log holds a time.
 */
package com.open.opensdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenSDK_TalkTest {
    @Test
    public void aPreparedTalkJsonConnectsItsTalker() throws Exception {
        final List<String> results = new CopyOnWriteArrayList<>();
        final List<String> progress = new CopyOnWriteArrayList<>();
        OpenSDK_Talk talk = new OpenSDK_Talk();
        talk.setListener(new OpenSDK_TalkerListener() {
            @Override
            public void onTalkResult(String code, int type) {
                results.add(code + " " + type);
            }

            @Override
            public void onProgressStatus(String status) {
                progress.add(status);
            }
        });
        String target = "rtsp://" + OpenSdkStandIns.start() + "/" + OpenSdkStandIns.DEVICE + "/talk";
        assertEquals(0, talk.playTalkWithJsonString("{\"className\":\"RTSPTalk\",\"RTSPTalk\":{\"rtspURL\":\"" + target + "\"}}"));
        // Waits up to 200 × 25 ms = 5 s of real time; the main looper is never run here, so the
        // result must arrive without it.
        for (int i = 0; i < 200 && results.isEmpty(); i++) Thread.sleep(25);
        assertEquals("[4 0]", results.toString());
        talk.stopTalk();
        // Each progress log is a JSON object with its log inside; none is empty.
        assertEquals(3, progress.size());
        for (String status : progress) {
            // getJSONObject and getLong throw on a missing or wrong field, which fails the test,
            // so the loop needs no assert.
            new JSONObject(status).getJSONObject("log").getLong("time");
        }
    }
}
