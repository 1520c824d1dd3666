/*
 * Chains four static AbilityManager setters and commits them. It then parses the JSON string that
 * ShadowAbilityManager recorded and checks each value under its key.
 */
package com.lorreno.common.ability;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.shadows.ShadowAbilityManager;

@RunWith(RobolectricTestRunner.class)
public class AbilityManagerTest {

    @Test
    public void commitsTheChainedAbilitiesAsOneConfigJson() {
        AbilityManager.setCustomPlayPids("pidA,pidB");
        AbilityManager.setMts2P2P(1);
        AbilityManager.forceV6(1);
        AbilityManager.configCloudplayConntype(2);
        // The setters above are sent together by this single commit.
        AbilityManager.commitConfig();

        JsonObject config = JsonParser.parseString(ShadowAbilityManager.committedConfig()).getAsJsonObject();
        assertEquals("pidA,pidB", config.get("customPlayPids").getAsString());
        // Setter names differ from the keys: setMts2P2P writes link_mts2p2p and forceV6 writes
        // useUrlV6.
        assertEquals(1, config.get("link_mts2p2p").getAsInt());
        assertEquals(1, config.get("useUrlV6").getAsInt());
        assertEquals(2, config.get("cloudplay_conntype").getAsInt());
    }
}
