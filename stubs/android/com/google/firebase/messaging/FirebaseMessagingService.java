// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is not served at a
// version with this API): an android.app.Service whose onMessageReceived(RemoteMessage) the app
// overrides; a test or run hands it a RemoteMessage as the push server would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
