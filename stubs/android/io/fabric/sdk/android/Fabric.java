// Stand-in for Fabric (crash and analytics reporting, not served): with(Context, Kit...) starts the
// given kits once per process and logs them through android.util.Log; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Kits are only logged here; Fabric itself initializes each kit.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.d(TAG, "Initializing " + kit.getIdentifier());
            }
        }
        return singleton;
    }
}
