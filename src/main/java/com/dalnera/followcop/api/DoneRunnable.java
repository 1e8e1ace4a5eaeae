/*
 * Wraps a UserActionCallback as a Runnable whose run calls onEmpty; unfollowAll posts it to the
 * main thread after its loop.
 */
package com.dalnera.followcop.api;

import com.dalnera.followcop.callbacks.UserActionCallback;

final class DoneRunnable implements Runnable {
    private final UserActionCallback callback;

    private DoneRunnable(UserActionCallback callback) {
        this.callback = callback;
    }

    static Runnable create(UserActionCallback callback) {
        return new DoneRunnable(callback);
    }

    @Override
    public void run() {
        this.callback.onEmpty();
    }
}
