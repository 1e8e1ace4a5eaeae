/*
 * Returns the device manufacturer as an upper-case token with underscores, so "x y" becomes "X_Y",
 * or "UNKNOWN" when Build reports nothing.
 */
package com.dalnera.followcop.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class DeviceUtils {

    public static String[] supportedVersions = new String[]{"4.4.4", "4.4.6"};

    @NonNull
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            return Build.MANUFACTURER.toUpperCase().replace(' ', '_');
        }

        return "UNKNOWN";
    }
}
