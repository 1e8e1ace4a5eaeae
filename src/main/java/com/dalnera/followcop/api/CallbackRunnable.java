/*
 * Wraps an ItemCallback as a Runnable whose run calls onEmpty, so it can be posted to another
 * thread; only create can build one.
 */
package com.dalnera.followcop.api;

import com.dalnera.followcop.callbacks.ItemCallback;

final class CallbackRunnable implements Runnable {
    private final ItemCallback callback;

    private CallbackRunnable(ItemCallback callback) {
        this.callback = callback;
    }

    static Runnable create(ItemCallback callback) {
        return new CallbackRunnable(callback);
    }

    @Override
    public void run() {
        this.callback.onEmpty();
    }
}
