/*
 * Calls the callback's onEmpty; UpsellMediaSlotManager posts it to the main thread when fetching
 * the user feed returns null.
 */
package com.dalnera.followcop.manager;

final class FetchErrorRunnable implements Runnable {

    private final UpsellMediaSlotManager.UpsellCallback callback;

    private FetchErrorRunnable(UpsellMediaSlotManager.UpsellCallback callback) {
        this.callback = callback;
    }

    static Runnable wrap(UpsellMediaSlotManager.UpsellCallback callback) {
        return new FetchErrorRunnable(callback);
    }

    @Override
    public void run() {
        callback.onEmpty();
    }
}
