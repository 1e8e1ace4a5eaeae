/*
 * Calls the callback's onEmpty; UpsellMediaSlotManager posts it to the main thread when no post
 * ids were saved from an earlier fetch.
 */
package com.dalnera.followcop.manager;

final class FirstVisitRunnable implements Runnable {

    private final UpsellMediaSlotManager.UpsellCallback callback;

    private FirstVisitRunnable(UpsellMediaSlotManager.UpsellCallback callback) {
        this.callback = callback;
    }

    static Runnable wrap(UpsellMediaSlotManager.UpsellCallback callback) {
        return new FirstVisitRunnable(callback);
    }

    @Override
    public void run() {
        callback.onEmpty();
    }
}
