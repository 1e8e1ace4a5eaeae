/*
 * Checks that remote config fetched at app start reaches the preferences and the screens, and that
 * later failed fetches fall back first to the cached copy and then to the built-in defaults. The
 * class-level server must be running before the app starts so the first fetch finds it. The test
 * then clears the URL property, so every further fetchConfig fails and calls onError on the
 * registered listener.
 */
package com.dalnera.followcop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.model.Config;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;
import com.dalnera.followcop.util.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ConfigManagerTest extends AppTestCase {

    private static HttpServer remoteConfig;

    @BeforeClass
    public static void serveConfig() throws Exception {
        // The app_config value is itself a JSON string, hence the double escaping; the inner
        // object disables the language option, enables profile visitors and lists one ad.
        remoteConfig = RemoteConfigServer.serve("{\"app_config\": \"{\\\"disable_language\\\": true,"
                + " \\\"profile_visitor_enabled\\\": true, \\\"ads\\\": [{\\\"title\\\": \\\"Get likes\\\"}]}\"}");
    }

    @AfterClass
    public static void stopConfig() {
        RemoteConfigServer.stop(remoteConfig);
    }

    @Test
    public void fetchedFlagsReachTheScreensAndAFailedFetchFallsBack() {
        ConfigManager configs = ConfigManager.getInstance();
        // The first fetch finishes on its own schedule, so the test polls until the fetched
        // language flag shows instead of asserting at once.
        waitFor(() -> configs.getConfig().isLanguageDisabled());
        assertTrue(AppPreferences.getInstance().getBoolean("profile_visitor_enabled", false));
        ScreenDriver.logIn("alice.main", "alice-pass-1");
        MyAccountsActivity activity = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        // With the language option disabled the accounts screen has one options-menu item; with
        // the defaults further down it has two.
        assertEquals(1, shadowOf(activity).getOptionsMenu().size());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A failed fetch keeps the cached copy and tells the listeners.
        System.clearProperty("followcop.remoteconfig.url");
        // Counts onError calls so each failed fetch can be awaited by its running total of 1 and
        // then 2.
        AtomicInteger errors = new AtomicInteger();
        configs.addListener(new ConfigManager.ConfigListener() {
            @Override
            public void onError(Exception e) {
                errors.incrementAndGet();
            }

            @Override
            public void onConfigLoaded() {
            }
        });
        configs.fetchConfig();
        waitFor(() -> errors.get() == 1);
        // The failed fetch left the cached config in place, so the flag and the single ad remain.
        assertTrue(configs.getConfig().isLanguageDisabled());
        assertEquals(1, configs.getConfig().getAds().size());

        // With nothing cached either, the defaults apply.
        AppPreferences.getInstance().putString("config", null);
        // With the cached "config" preference cleared, the defaults are all that is left to fall
        // back on.
        configs.fetchConfig();
        waitFor(() -> errors.get() == 2);
        Config config = configs.getConfig();
        assertFalse(config.isLanguageDisabled());
        assertFalse(config.isProfileVisitorEnabled());
        assertTrue(config.isAlarmNotificationEnabled());
        assertTrue(config.getAds().isEmpty());
        activity = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        assertEquals(2, shadowOf(activity).getOptionsMenu().size());
    }
}
