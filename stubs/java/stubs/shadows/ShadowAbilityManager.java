package stubs.shadows;

import com.lorreno.common.ability.AbilityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native side of com.lorreno.common.ability.AbilityManager.config (the play engine's configuration
 * entry): the engine stand-ins have no settings to change, so the committed configuration JSON is only kept.
 */
@Implements(AbilityManager.class)
public class ShadowAbilityManager {
    private static volatile String sConfig;

    @Implementation
    protected void config(String config) {
        sConfig = config;
    }

    /** The configuration JSON last committed, or null. */
    public static String committedConfig() {
        return sConfig;
    }
}
