/*
 * Covers push handling: a RemoteMessage's data map becomes one notification whose tap intent
 * carries a screen name and the user id, nothing is shown once the notification toggle in
 * AppPreferences is off, and a refreshed token is saved and then registered on the backend for
 * every saved account. Both services are created through Robolectric and their callbacks are
 * called directly; the notification manager's shadow lists what was posted.
 */
package com.dalnera.followcop.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.util.AppPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 20: push messages (shown only with the toggle on) and the token sent for every account. */
public class MyFirebaseMessagingServiceTest extends AppTestCase {

    @Test
    public void messageShowsNotificationWithToggleOnAndRefreshedTokenReachesBackendForEachAccount() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Your slot is live");
        data.put("message", "People can follow you now");
        // The type FOLLOW_SLOT comes out as the screen extra "follow_slot" on the tap intent.
        data.put("type", "FOLLOW_SLOT");
        // Data values are strings; the tap intent carries this id as a long.
        data.put("user_id", "1000001");
        MyFirebaseMessagingService messaging =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage("/topics/all", data));

        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your slot is live", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("People can follow you now", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("follow_slot", tap.getStringExtra("screen"));
        assertEquals(1000001L, tap.getLongExtra("user_id", -1));

        AppPreferences.getInstance().setNotificationToggle(false);
        messaging.onMessageReceived(new RemoteMessage("/topics/all", data));
        // Still one notification: with the toggle off the second message posted nothing.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // two saved accounts, no token yet: nothing registered; a refresh sends it for both
        ScreenDriver.logIn("alice.main", "alice-pass-1");
        ScreenDriver.logIn("carol.fan", "carol-pass-3");
        // Logging in alone registers no token while the app has none saved.
        assertNull(backend.registeredToken(1000001L));
        // Calling onTokenRefresh directly stands in for the token service's callback.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The new token is saved under notification_token before it is sent.
        assertEquals(token, AppPreferences.getInstance().getString("notification_token", null));
        // Registration is asynchronous, so the test waits until both Alice's and Carol's ids hold
        // the token.
        waitFor(() -> token.equals(backend.registeredToken(1000001L))
                && token.equals(backend.registeredToken(1000003L)));
    }

}
