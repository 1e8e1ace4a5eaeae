/*
 * Checks when the feedback prompt appears, driving real activities under Robolectric after logging
 * alice in: repeated starts of MyAccountsActivity, then unfollows on the screen that
 * ScreenDriver.open(2, null) returns. The steps share state and must run in this order, since the
 * start count, the negative answer and the unfollow count kept by GhostFollowerCache all carry
 * into the later checks. promptShowing counts only a showing dialog whose message is the
 * feedback_main text, so some other dialog never passes as the prompt.
 */
package com.dalnera.followcop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.manager.UserListLoader;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;
import com.dalnera.followcop.ui.ghost_followers.GhostFollowerCache;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackDialogTest extends AppTestCase {

    @Test
    public void promptComesAfterFiveStartsAndInTheUnfollowCadence() {
        ScreenDriver.logIn("alice.main", "alice-pass-1");

        // The check runs after each of the five starts, so a prompt that came too early fails at
        // the start where it appeared.
        for (int start = 1; start <= 5; start++) {
            Robolectric.buildActivity(MyAccountsActivity.class).setup();
            assertFalse(promptShowing());
        }
        // The sixth start is the first that shows it.
        Robolectric.buildActivity(MyAccountsActivity.class).setup();
        assertTrue(promptShowing());
        // "Cancel" waits for five more starts.
        ScreenDriver.press(DialogInterface.BUTTON_NEGATIVE);
        Robolectric.buildActivity(MyAccountsActivity.class).setup();
        assertFalse(promptShowing());

        // Two unfollows were counted on an earlier visit; alice has three non-followers.
        UserListLoader lists = UserListManager.getInstance().getCurrentList();
        lists.loadFollowers(count -> { });
        lists.loadFollowing(count -> { });
        // Two counted here plus the three unfollowed below make five; after the first row alone
        // the count is three, which must not yet bring the prompt.
        GhostFollowerCache.getInstance(App.context).incrementUnfollowCount();
        GhostFollowerCache.getInstance(App.context).incrementUnfollowCount();
        FeatureActivity screen = ScreenDriver.open(2, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows arrive asynchronously, so the test waits for the adapter to exist and hold three
        // rows before it clicks.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        ScreenDriver.row(list, 0).findViewById(R.id.action).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(instagram.follows(1000001L, 1000007L));
        assertFalse(promptShowing());

        // Unfollowing the rest empties the list with five unfollows counted.
        shadowOf(screen).clickMenuItem(1);
        // The unfollows finish asynchronously, so the test waits for the prompt rather than
        // asserting at once.
        waitFor(FeedbackDialogTest::promptShowing);
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(instagram.follows(1000001L, 1000004L) || instagram.follows(1000001L, 1000006L));
        // Answering yes turns shouldShowFeedback off and starts an activity whose data is the
        // market details URI checked below.
        ScreenDriver.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppPreferences.getInstance().shouldShowFeedback());
        assertEquals("market://details?id=com.dalnera.followcop", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * The null check comes first because no dialog may have been shown yet.
     */
    private static boolean promptShowing() {
        return ScreenDriver.dialog() != null && ScreenDriver.dialog().isShowing()
                && App.context.getString(R.string.feedback_main).equals(ScreenDriver.message());
    }
}
