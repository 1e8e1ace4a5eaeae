/*
 * Checks the saved non-followers screen end to end. Alice is logged in and scanned, then two of
 * her followings are unfollowed through UnfollowUtils, so both land in the unfollowed store. The
 * test then opens screen 12 and checks the newest-first order and the "today" stamp. It follows
 * back from the top row, first with the action limit at 0, which must fail and change nothing,
 * then at 50, which must remove the row. A fresh screen shows the change held, and menu item 1
 * clears what is left.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static com.dalnera.followcop.ScreenDriver.count;
import static com.dalnera.followcop.ScreenDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.api.UnfollowUtils;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;

import java.util.List;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SavedNonFollowersFragmentTest extends SignedInTestCase {

    @Test
    public void usersUnfollowedThroughTheAppCanBeFollowedAgainAndCleared() throws Exception {
        logIn("alice.main", "alice-pass-1");
        // Fills the current list's following, which following() searches, so it must run before
        // the first lookup.
        scan();
        UnfollowUtils.unfollowAsync(following(1000004L), true, App.context, null);
        // The unfollow runs asynchronously, so the wait is on the instagram object's state rather
        // than on the call returning.
        waitFor(() -> !instagram.follows(ALICE, 1000004L));
        // Recorded before the next unfollow, so the two times differ and the newest shows first.
        waitFor(() -> FollowbackDatabase.asUnfollowedStore().getUsers(ALICE).size() == 1);
        Thread.sleep(5);
        UnfollowUtils.unfollowAsync(following(1000006L), true, App.context, null);
        waitFor(() -> !instagram.follows(ALICE, 1000006L));
        // Lets pending background work finish before the screen reads the unfollowed store.
        backgroundIdle();

        FeatureActivity activity = open(12, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Frank comes first because 1000006 was unfollowed last and the list is newest first.
        assertEquals(2, count(list));
        View frank = row(list, 0).itemView;
        assertEquals("frank.nofollow", ((TextView) frank.findViewById(R.id.tv_username)).getText().toString());
        // Both records were made moments ago, so the timestamp column reads as today rather than a
        // date.
        assertEquals(activity.getString(R.string.today), ((TextView) frank.findViewById(R.id.tv_timestamp)).getText().toString());

        // With no actions allowed, the follow-back fails. The dialog shows, and neither the follow
        // state nor the row count changes.
        instagram.setActionLimit(0);
        frank.findViewById(R.id.action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertFalse(instagram.follows(ALICE, 1000006L));
        assertEquals(2, count(list));

        // The same view is clicked again; it still holds Frank because the failed attempt kept the
        // row.
        instagram.setActionLimit(50);
        frank.findViewById(R.id.action).performClick();
        waitFor(() -> count(list) == 1);
        assertTrue(instagram.follows(ALICE, 1000006L));
        backgroundIdle();

        // A fresh activity reads the store again, so one row here shows the follow-back removed
        // the record itself, not just the adapter row.
        FeatureActivity again = open(12, null);
        RecyclerView saved = again.findViewById(R.id.recyclerView);
        waitFor(() -> saved.getAdapter() != null);
        assertEquals(1, count(saved));
        shadowOf(again).clickMenuItem(1);
        waitFor(() -> count(saved) == 0);

        // Leaving before the clear's reload runs.
        shadowOf(again).clickMenuItem(1);
        // commitNow removes the fragment synchronously, so the reload queued by the second clear
        // finishes only after the fragment is gone. The test passes if that finishing work throws
        // nothing.
        again.getSupportFragmentManager().beginTransaction().remove(shown(again)).commitNow();
        backgroundIdle();
    }

    /**
     * Builds a probe User carrying only the pk and relies on indexOf's equals match to return the
     * full scanned record.
     */
    private static User following(long pk) {
        List<User> following = UserListManager.getInstance().getCurrentList().getFollowing();
        return following.get(following.indexOf(new User("", pk, "", "")));
    }
}
