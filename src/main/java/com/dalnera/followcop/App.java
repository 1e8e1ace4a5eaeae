/*
 * Sets up process-wide state when the application starts: crash reporting, a static instance and
 * context, the shoutout backend base URL, a remote config fetch and a one-time notification
 * channel setup. The daily limits and batch size are static fields that start at free-tier values.
 * enablePremium raises those limits in place and saves the pro flag. The Otto event bus is shared
 * by the whole app and only accepts use from the main thread.
 */
package com.dalnera.followcop;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.globalshoutout.ShoutoutUrls;
import com.dalnera.followcop.notifications.NotificationHelper;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import io.fabric.sdk.android.Fabric;

@SuppressLint("StaticFieldLeak")
public class App extends Application{
    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * Application is created.
     */
    private static App instance;
    public static Context context;
    public static final Long ACCENT_COLOR = 0xFF231BEDL;
    public boolean premium = false;

    /**
     * Free-tier defaults; enablePremium overwrites these statics, and the new values last for the
     * rest of the process.
     */
    public static int maxFollowsPerDay = 15;
    public static int maxActionsPerDay = 100;
    public static int batchSize = 10;

    /**
     * ThreadEnforcer.MAIN makes Otto throw if register, unregister or post is called off the main
     * thread.
     */
    public static Bus eventBus = new Bus(ThreadEnforcer.MAIN);
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
        context = this;
        configureGhostLogger();
        // A system property can override the default base URL. It is assigned before the config
        // fetch, so any request built after this line uses it.
        ShoutoutUrls.baseUrl = System.getProperty("followcop.backend.url", "https://www.shoutout-backend.example");

        ConfigManager.getInstance().fetchConfig();
        migrateNotificationChannel();
    }

    private void configureGhostLogger() {
        AppLogger.setLogger(new AppLogger.GhostLoggerConfig());
    }

    // Runs once: recreates the notification channels, then clears the flag
    private void migrateNotificationChannel() {
        // The flag is cleared only after the channels are created, so if creation throws, the
        // migration runs again on the next start.
        if(AppPreferences.getInstance().isNewUser("notification_channel_2")) {
            NotificationHelper.INSTANCE.createNotificationChannels();
            AppPreferences.getInstance().setNewUser("notification_channel_2", false);
        }
    }

    /**
     * Moves the static limits to premium values, for example follows 15 to 200, actions 100 to
     * 10000 and batch 10 to 25, then persists the pro flag and an account cap of 1000.
     */
    public void enablePremium() {
        App.getInstance().premium = true;
        App.maxActionsPerDay = 10000;
        App.maxFollowsPerDay = 200;
        App.batchSize = 25;
        AppPreferences.getInstance().setPro(true);
        AppPreferences.getInstance().putInt("max_account_count", 1000);
    }

    public boolean isPremium() {
        return this.premium;
    }

    public static App getInstance() {
        return instance;
    }
}
