/*
 * Handles a refreshed Firebase messaging token. It reads the new token from FirebaseInstanceId,
 * logs it, stores it in AppPreferences under "notification_token", and then asks AccountsManager
 * to preload all accounts.
 */
package com.dalnera.followcop.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLogger.verbose("NOTIFICATION", "FCM token refreshed: " + refreshedToken);

        AppPreferences.getInstance().putString("notification_token", refreshedToken);
        // This runs only after the new token has been stored in preferences.
        AccountsManager.getInstance().preloadAll();
    }

}
