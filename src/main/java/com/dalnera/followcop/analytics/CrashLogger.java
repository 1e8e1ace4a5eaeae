/*
 * Static pass-through to Crashlytics: exceptions are recorded as non-fatal, and messages are
 * logged at DEBUG level with a tag.
 */
package com.dalnera.followcop.analytics;

import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashLogger {

    public static void logException(Throwable e) {
        Crashlytics.logException(e);
    }

    public static void log(@NonNull String tag, @NonNull String msg) {
        Crashlytics.log(Log.DEBUG, tag, msg);
    }
}
