// Stand-in for Firebase's FirebaseInstanceIdService (Firebase is not served at a version with this
// API): an android.app.Service whose onTokenRefresh() the app overrides; a test calls it as Firebase
// would when the token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
