package com.dalnera.followcop.analytics;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

public class CrashLogger {

    public static void logException(Throwable e) {
        Crashlytics.logException(e);
    }

    public static void log(@NonNull String tag, @NonNull String msg) {
        // Priority 3 is android.util.Log.DEBUG.
        Crashlytics.log(3, tag, msg);
    }
}
