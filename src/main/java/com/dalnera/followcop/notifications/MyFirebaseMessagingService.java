/*
 * Receives Firebase push messages and logs their data map. If the user's notification toggle in
 * AppPreferences is on, it passes the data and the sender to NotificationHelper to show a
 * notification.
 */
package com.dalnera.followcop.notifications;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.verbose("NOTIFICATION", "Notification received. " + remoteMessage.getData().toString());
        // Any exception from reading the toggle or from showing the notification goes to
        // Crashlytics and is swallowed, so one bad message cannot crash the service.
        try {
            if (AppPreferences.getInstance().getNotificationToggle()) {
                NotificationHelper.INSTANCE.showNotification(remoteMessage.getData(), remoteMessage.getFrom());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
