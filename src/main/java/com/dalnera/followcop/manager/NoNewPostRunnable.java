/*
 * Calls the callback's onEmpty; UpsellMediaSlotManager posts it to the main thread when the feed
 * holds no post id missing from the saved set.
 */
package com.dalnera.followcop.manager;

final class NoNewPostRunnable implements Runnable {

    private final UpsellMediaSlotManager.UpsellCallback callback;

    private NoNewPostRunnable(UpsellMediaSlotManager.UpsellCallback callback) {
        this.callback = callback;
    }

    static Runnable wrap(UpsellMediaSlotManager.UpsellCallback callback) {
        return new NoNewPostRunnable(callback);
    }

    @Override
    public void run() {
        callback.onEmpty();
    }
}
