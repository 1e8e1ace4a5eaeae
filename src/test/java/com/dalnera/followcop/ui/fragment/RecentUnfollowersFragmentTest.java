/*
 * Tests RecentUnfollowersFragment on FeatureActivity position 3, and its static
 * calculateUnfollowers, which hands one list per run to a callback. The first test covers tracking
 * turned off and leaving during the baseline. It then takes a baseline, finds three unfollowers,
 * removes them by swipe, by the row button and in action mode, and clears the list. The second
 * test seeds a follower snapshot, stored unfollowers and a whitelist. It then checks what is
 * shown, what is stored and what the next run keeps.
 */
package com.dalnera.followcop.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.database.FollowerStore;
import com.dalnera.followcop.manager.AccountTestCase;
import com.dalnera.followcop.manager.UserListLoader;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.WhitelistUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: recent unfollowers (FeatureActivity position 3), and the calculation it rests on. */
public class RecentUnfollowersFragmentTest extends AccountTestCase {

    private static final long ALICE = 1000001;

    /**
     * setup() runs the create, start and resume steps. The controller is returned, not the
     * activity, so that a caller can also destroy the screen.
     */
    private static ActivityController<FeatureActivity> screen() {
        return Robolectric.buildActivity(FeatureActivity.class,
                new Intent(App.context, FeatureActivity.class).putExtra("position", 3)).setup();
    }

    private static FeatureActivity open() {
        return screen().get();
    }

    @Test
    public void baselineThenUnfollowersWhitelistUnfollowSelectedAndClear() {
        UserListLoader lists = loginAndScan();
        // Tracking off: one empty answer, and nothing is stored.
        List<List<User>> results = new ArrayList<>();
        // With tracking off, the run still calls back once. backgroundIdle lets that background
        // work finish before the results are read.
        RecentUnfollowersFragment.calculateUnfollowers(ALICE, results::add);
        backgroundIdle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).isEmpty());
        assertTrue(FollowerStore.getInstance().loadFollowerSnapshot(ALICE).isEmpty());

        // Leaving while the baseline waits its turn takes its wait dialog along.
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks the serial AsyncTask queue until the latch opens. Anything the screen
        // queues, such as the baseline, waits behind it, so its wait dialog is still up when the
        // screen is destroyed. Without the latch the baseline could finish first, and the
        // dismissal would go unchecked.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        screen().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        hold.countDown();
        // Opening the latch and idling lets the blocked task and anything queued behind it finish
        // before the next screen opens.
        backgroundIdle();
        // Tracking is set off before opening, so this screen shows its first-visit state:
        // tracking_start_msg and no adapter.
        AppPreferences.getInstance().setTrackingRu(false);
        FeatureActivity first = open();
        waitFor(() -> first.findViewById(R.id.tracking_start_msg).getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter());

        // Carol, Erin and Bob stop following Alice (she follows Erin and Bob).
        instagram.setFollowing(1000003, ALICE, false);
        instagram.setFollowing(1000005, ALICE, false);
        instagram.setFollowing(1000002, ALICE, false);
        // Reloads the followers, so the next screen finds these three missing from the baseline.
        // The count callback is not needed.
        lists.loadFollowers(count -> { });
        FeatureActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The three rows are 1000003, 1000005 and 1000002.
        assertEquals(3, list.getAdapter().getItemCount());

        // A left swipe whitelists Carol; Erin's row moves up and its button unfollows Erin.
        RecyclerView.ViewHolder erin = row(list, 1);
        swipeLeft(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0);
        erin.itemView.findViewById(R.id.action).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row button unfollowed 1000005, and its row left the list.
        assertFalse(instagram.follows(ALICE, 1000005));
        assertEquals("bob.mutual", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_username)).getText().toString());

        // Select Bob in action mode and unfollow the selected.
        row(list, 0).itemView.performClick();
        assertTrue(activity.isActionMode());
        shadowOf(activity).clickMenuItem(R.id.unfollow_all);
        // unfollow_all acts on the selected row only, and removes it once the unfollow is done.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(instagram.follows(ALICE, 1000002));

        // Clear: the stored unfollowers go, so the list is empty.
        RecyclerView.Adapter before = list.getAdapter();
        shadowOf(activity).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_msg).getVisibility());
    }

    @Test
    public void unfollowersAreSnapshotAndStoredUsersNoLongerFollowingLessTheWhitelist() {
        UserListLoader lists = loginAndScan();
        // Tracking is on here, unlike the start of the other test, so the run compares followers
        // with the snapshot.
        AppPreferences.getInstance().setTrackingRu(true);
        User dave = new User("Dave Nofollow", 1000004, null, "dave.nofollow");
        User frank = new User("", 1000006, null, "frank.nofollow");
        User grace = new User("Grace Twofactor", 1000007, null, "grace.twofactor");
        // The snapshot is the current followers plus 1000004 and 1000006, who are missing from the
        // follower list. 1000007 and 1000004 are already stored as unfollowers, and 1000006 is
        // whitelisted.
        List<User> snapshot = new ArrayList<>(lists.getFollowers());
        snapshot.addAll(Arrays.asList(dave, frank));
        FollowerStore.getInstance().saveFollowerSnapshot(snapshot, ALICE);
        FollowerStore.getInstance().saveUnfollowers(Arrays.asList(grace, dave), ALICE);
        WhitelistUtils.addToWhitelist(frank);

        List<List<User>> results = new ArrayList<>();
        RecentUnfollowersFragment.calculateUnfollowers(ALICE, results::add);
        waitFor(() -> results.size() == 1);
        // Snapshot order first, each once; the whitelisted Frank is only left out of what is shown.
        assertEquals(Arrays.asList(dave, grace), results.get(0));
        assertEquals(Arrays.asList(dave, frank, grace), FollowerStore.getInstance().loadNewUnfollowers(ALICE));
        // After the run, the snapshot is replaced with the current followers.
        assertEquals(lists.getFollowers(), FollowerStore.getInstance().loadFollowerSnapshot(ALICE));

        // The next run, with nobody else gone, keeps them.
        RecentUnfollowersFragment.calculateUnfollowers(ALICE, results::add);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList(dave, grace), results.get(1));
    }
}
