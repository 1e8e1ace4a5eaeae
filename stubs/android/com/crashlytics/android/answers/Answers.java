// Stand-in for Crashlytics Answers (analytics, not served): each logged event is written to
// android.util.Log instead of being sent to an analytics server.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "logCustom " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d(TAG, "logPurchase " + event);
    }

    public void logShare(ShareEvent event) {
        Log.d(TAG, "logShare " + event);
    }

    public void logLogin(LoginEvent event) {
        Log.d(TAG, "logLogin " + event);
    }
}
