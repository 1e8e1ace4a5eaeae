/*
 * Logs in two accounts, then passes push messages to MyFirebaseMessagingService through tap() and
 * follows each notification's intent through MyAccountsActivity and MainActivity with startedBy().
 * Each case checks which account becomes current and which screen and extras come out. The cases
 * cover a message for one account, a link that needs an account choice, a premium link, and a tap
 * for an account that is not saved.
 */
package com.dalnera.followcop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.notifications.MyFirebaseMessagingService;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;
import com.dalnera.followcop.ui.activity.PremiumActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeeplinkHandlerTest extends AppTestCase {

    @Test
    public void notificationTapsAndLinksReachTheirScreens() {
        ScreenDriver.logIn("alice.main", "alice-pass-1");
        ScreenDriver.logIn("erin.mutual", "erin-pass-5");

        // A media-slot notification for erin opens erin's top posts with the slot offer.
        Intent main = startedBy(MyAccountsActivity.class, tap("MEDIA_SLOT", "1000005", null));
        assertEquals(1000005L, AccountsManager.getInstance().getCurrentAccount().getUserId());
        // MainActivity then forwards to FeatureActivity at position 6, tagging the source.
        Intent feature = startedBy(MainActivity.class, main);
        assertEquals(FeatureActivity.class.getName(), feature.getComponent().getClassName());
        assertEquals(6, feature.getIntExtra("position", -1));
        assertEquals("media_slot", feature.getStringExtra("source"));

        // A link in a notification: with two accounts the user picks the one it is for.
        Activity accounts = Robolectric.buildActivity(MyAccountsActivity.class,
                tap("PROMO", null, "https://www.app.example/?screen=profile_visitor")).setup().get();
        // Picks index 1 in the account chooser; the next line shows that is erin's account.
        ScreenDriver.choose(1);
        assertEquals(1000005L, AccountsManager.getInstance().getCurrentAccount().getUserId());
        feature = startedBy(MainActivity.class, shadowOf(accounts).getNextStartedActivity());
        // The profile_visitor screen parameter maps to position 4.
        assertEquals(4, feature.getIntExtra("position", -1));

        // No choose() call is made here: MyAccountsActivity starts MainActivity straight from the
        // setup.
        main = startedBy(MyAccountsActivity.class, tap("PROMO", null, "https://www.app.example/?screen=remove_ads"));
        assertEquals(PremiumActivity.class.getName(), startedBy(MainActivity.class, main).getComponent().getClassName());

        // A tap for an account that is no longer saved only opens the accounts screen.
        assertNull(startedBy(MyAccountsActivity.class, tap("FOLLOW_SLOT", "1000003", null)));
    }

    /** Hands a push message to the service and returns the intent its notification opens. */
    private static Intent tap(String type, String userId, String uri) {
        // The message text is only display text; user_id and uri are put in only when given.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", "Open " + type);
        if (userId != null) data.put("user_id", userId);
        if (uri != null) data.put("uri", uri);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("backend", data));
        NotificationManager manager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll after each read keeps just the newest notification in the list, so index 0 is
        // always this message's notification.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        manager.cancelAll();
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Builds and fully sets up the screen from the intent, then returns the first activity it
     * started, or null if none.
     */
    private static Intent startedBy(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }
}
