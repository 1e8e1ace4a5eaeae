/*
 * Checks the daily reminder: opening MyAccountsActivity schedules one repeating alarm, opening it
 * again schedules none, and firing the alarm's PendingIntent posts a notification only while both
 * the AppPreferences toggle and the config's alarm flag are on. Login goes through
 * InstagramHttpClient directly, and the test waits until AccountsManager holds the account before
 * building the screen.
 */
package com.dalnera.followcop.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;
import com.dalnera.followcop.util.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 21: the accounts screen sets the daily alarm once; the alarm notifies when toggle and config allow. */
public class AlarmReceiverTest extends AppTestCase {

    @Test
    public void accountsScreenSchedulesDailyAlarmOnceAndAlarmNotifies() throws Exception {
        InstagramHttpClient.getInstance().loginAsync("alice.main", "alice-pass-1", response -> { });
        waitFor(() -> AccountsManager.getInstance().getAccounts() != null
                && AccountsManager.getInstance().findAccountById(1000001L) != null);
        // The first accounts screen schedules the alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmSetBy(Robolectric.buildActivity(MyAccountsActivity.class).setup().get());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Null shows the second screen scheduled no new alarm.
        assertNull(alarmSetBy(Robolectric.buildActivity(MyAccountsActivity.class).setup().get()));

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the alarm's PendingIntent delivers it to the receiver as the system would at the
        // set time.
        alarm.operation.send();
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Check who unfollowed you today", shown.extras.getString(Notification.EXTRA_TEXT));

        // toggle off, or the config's flag off: the alarm shows nothing
        manager.cancelAll();
        AppPreferences.getInstance().setNotificationToggle(false);
        alarm.operation.send();
        // When nothing should appear there is no condition to wait for, so the main looper is
        // drained to let the broadcast finish before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        AppPreferences.getInstance().setNotificationToggle(true);
        // Turns the flag off on the in-memory config, with the toggle back on, so only the config
        // stops the notification.
        ConfigManager.getInstance().getConfig().setAlarmNotificationEnabled(false);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Reads the next alarm scheduled through the screen's AlarmManager, or null if none is
     * pending.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmSetBy(MyAccountsActivity screen) {
        return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }
}
