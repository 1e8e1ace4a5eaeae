// Stand-in for Fabric's Kit base class (Fabric is not served): the type Fabric.with(Context, Kit...)
// takes; Crashlytics is one. A kit only names itself here.
package io.fabric.sdk.android;

public abstract class Kit {

    public String getIdentifier() {
        // Fabric kits define their own identifier; this stub returns the class name.
        return getClass().getName();
    }
}
