/*
 * Shared helpers for tests that need a logged-in account and lists on screen. login waits on the
 * client's async callback and returns whichever account is then current, and loginAndScan loads
 * both of the first test user's lists. row and swipeLeft force a layout first, so view holders
 * exist before rows are read or swiped.
 */
package com.dalnera.followcop.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.model.MyAccount;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the dashboard, list and unfollow tests. */
public abstract class AccountTestCase extends AppTestCase {

    /** Logs in through the client; the account is then the current one. */
    protected static MyAccount login(String username, String password) {
        AtomicBoolean done = new AtomicBoolean();
        // The callback only flags completion; success or failure shows in which account is current
        // afterwards.
        InstagramHttpClient.getInstance().loginAsync(username, password, response -> done.set(true));
        waitFor(done::get);
        return AccountsManager.getInstance().getCurrentAccount();
    }

    /** Logs Alice in and scans her followers and following, as the dashboard does. */
    protected static UserListLoader loginAndScan() {
        login("alice.main", "alice-pass-1");
        UserListLoader lists = UserListManager.getInstance().getCurrentList();
        lists.loadFollowers(count -> { });
        lists.loadFollowing(count -> { });
        return lists;
    }

    /** Lays the list out tall enough for every row and returns the row at the position. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // An exact height of 20000 pixels lays out every row at once, so
        // findViewHolderForAdapterPosition also finds rows a screen-sized list would leave
        // unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Swipes the row left through the list's ItemTouchHelper callback. */
    protected static void swipeLeft(RecyclerView list, int position) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper keeps its callback in a private field, read here by reflection
                // so the swipe is delivered without touch events.
                ItemTouchHelper.Callback callback = ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
                callback.onSwiped(row(list, position), ItemTouchHelper.LEFT);
            }
        }
    }
}
