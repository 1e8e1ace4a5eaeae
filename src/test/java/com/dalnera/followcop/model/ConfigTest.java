/*
 * Checks how Config.fromJson and Config.ForceUpdate.fromJson fall back to defaults when keys are
 * absent or hold the wrong JSON type, without any Android runtime. Each case parses a JSON literal
 * and reads every getter back; assertForceUpdate compares the three ForceUpdate fields in one
 * call.
 */
package com.dalnera.followcop.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigTest {

    @Test
    public void missingOrMistypedKeysTakeTheirDefaults() throws Exception {
        // An empty object gives every flag its default, an empty ad list and a ForceUpdate that is
        // off with version 1.
        Config config = Config.fromJson(new JSONObject());
        assertTrue(config.isFullScreenAdsEnabled());
        assertFalse(config.isMegaFollowersEnabled());
        assertFalse(config.isStartappAdsEnabled());
        assertTrue(config.isAdmobAdsEnabled());
        assertFalse(config.isShuffleFollowSlot());
        assertFalse(config.isShuffleMediaSlot());
        assertFalse(config.isProfileVisitorEnabled());
        assertTrue(config.isAlarmNotificationEnabled());
        assertFalse(config.isLanguageDisabled());
        assertTrue(config.isSlotsV2Api());
        assertTrue(config.getAds().isEmpty());
        assertForceUpdate(config.getForceUpdate(), false, false, 1);

        // admob_ad holds a number where a boolean is read, so it keeps its default true;
        // force_update holds a number instead of an object, so ForceUpdate keeps its defaults.
        config = Config.fromJson(new JSONObject("{\"admob_ad\": 0, \"mega_followers_enabled\": true,"
                + " \"force_update\": 3, \"ads\": [{\"title\": \"Get likes\"}, 5]}"));
        assertTrue(config.isAdmobAdsEnabled());
        assertTrue(config.isMegaFollowersEnabled());
        assertForceUpdate(config.getForceUpdate(), false, false, 1);
        // One entry that is not an ad drops the whole list.
        assertTrue(config.getAds().isEmpty());
    }

    @Test
    public void forceUpdateDefaultsForMissingKeys() throws Exception {
        // Null input yields the defaults rather than an exception.
        assertForceUpdate(Config.ForceUpdate.fromJson(null), false, false, 1);
        // enabled is read while the string version falls back to 1.
        assertForceUpdate(Config.ForceUpdate.fromJson(new JSONObject("{\"enabled\": true, \"version\": \"new\"}")), true, false, 1);
        // A numeric version is taken as it stands, here 7.
        assertForceUpdate(Config.ForceUpdate.fromJson(new JSONObject("{\"soft_enabled\": true, \"version\": 7}")), false, true, 7);
    }

    /**
     * Reports the first of enabled, softEnabled and version that differs.
     */
    private static void assertForceUpdate(Config.ForceUpdate forceUpdate, boolean enabled, boolean softEnabled, int version) {
        assertEquals(enabled, forceUpdate.isEnabled());
        assertEquals(softEnabled, forceUpdate.isSoftEnabled());
        assertEquals(version, forceUpdate.getVersion());
    }
}
