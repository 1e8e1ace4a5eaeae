// Stand-in for Otto's ThreadEnforcer (Otto is not served at a usable version): the thread rule a
// Bus checks on register, unregister and post. ANY allows every thread; MAIN only the main thread,
// as in Otto.
package com.squareup.otto;

import android.os.Looper;

public interface ThreadEnforcer {

    void enforce(Bus bus);

    ThreadEnforcer ANY = new ThreadEnforcer() {
        @Override
        public void enforce(Bus bus) {
        }
    };

    ThreadEnforcer MAIN = new ThreadEnforcer() {
        @Override
        public void enforce(Bus bus) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Event bus " + bus + " accessed from non-main thread " + Looper.myLooper());
            }
        }
    };
}
