/*
 * Base for feature-screen tests that need a signed-in account with scanned lists. Subclasses log
 * in through ScreenDriver, call scan() so the current UserListLoader holds followers and
 * following, then open a screen and use row() to reach a bound row. ALICE is the account id those
 * stores and checks are keyed by.
 */
package com.dalnera.followcop.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.manager.UserListLoader;
import com.dalnera.followcop.manager.UserListManager;

/**
 * Shared set-up of the feature-screen tests: scan the lists as the dashboard's scan tasks do
 * (logging in and opening screens are ScreenDriver's).
 */
public abstract class SignedInTestCase extends AppTestCase {
    /**
     * The user id the alice.main login resolves to, used to key store reads and follow checks.
     */
    protected static final long ALICE = 1000001L;

    /** Loads followers and following of the current account off the main thread. */
    protected static void scan() throws InterruptedException {
        UserListLoader list = UserListManager.getInstance().getCurrentList();
        // Running on a separate thread and joining keeps the loads off the main thread, yet scan
        // returns only after both finish. Followers always load before following, and the progress
        // callbacks are ignored.
        Thread scan = new Thread(() -> {
            list.loadFollowers(count -> { });
            list.loadFollowing(count -> { });
        });
        scan.start();
        scan.join();
    }

    /** Binds the row at position (lays the list out) and returns its view. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A measure spec of 0 is UNSPECIFIED with size 0. The fixed layout then gives the list
        // real bounds, so visible rows get holders; a row outside those bounds returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }
}
