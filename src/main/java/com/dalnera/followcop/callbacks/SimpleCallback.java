/*
 * Single no-argument notification that some piece of work has finished.
 */
package com.dalnera.followcop.callbacks;

public interface SimpleCallback {
    void onDone();
}
