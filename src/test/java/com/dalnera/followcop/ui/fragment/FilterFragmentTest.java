/*
 * Opens feature screen 10 and picks each filter from the filter dialog, checking the row count
 * after each pick. It then whitelists one user by calling the swipe callback directly. Last, it
 * unfollows and follows through each row's action button, first with an action limit of 0 and then
 * with a limit of 50. The first filter dialog is already showing when the screen opens; the later
 * ones are opened from the filter menu item.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static com.dalnera.followcop.ScreenDriver.shown;
import static com.dalnera.followcop.ScreenDriver.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.adapter.UserListAdapter;
import com.dalnera.followcop.util.WhitelistUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FilterFragmentTest extends SignedInTestCase {

    @Test
    public void fiveFiltersWithWhitelistBySwipeAndFollowOrUnfollow() throws Exception {
        // Makes 1000006 follow ALICE before the scan, as part of the state the counts below are
        // checked against.
        instagram.setFollowing(1000006L, ALICE, true);
        logIn("alice.main", "alice-pass-1");
        scan();
        FeatureActivity activity = open(10, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // filters[i] and counts[i] go in pairs. all_following is picked twice, to check that
        // picking the current filter again still gives 5 rows.
        int[] filters = {R.id.follower_no_dp, R.id.following_no_dp, R.id.mutual_followers, R.id.all_followers, R.id.all_following, R.id.all_following};
        int[] counts = {1, 1, 3, 5, 5, 5};
        for (int i = 0; i < filters.length; i++) {
            if (i > 0) {
                shadowOf(activity).clickMenuItem(R.id.filter);
            }
            ShadowDialog.getLatestDialog().findViewById(filters[i]).performClick();
            // The list is counted only after the dialog has closed.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(counts[i], count(list));
        }
        assertEquals(activity.getString(R.string.filter_all_following),
                ((TextView) activity.findViewById(R.id.filter_info)).getText().toString());
        // The swipe helper and one divider.
        assertEquals(2, list.getItemDecorationCount());

        FilterFragment fragment = (FilterFragment) shown(activity);
        // ItemTouchHelper keeps its callback in the private field mCallback. Reading it by
        // reflection lets onSwiped be called with a real row's ViewHolder without simulating a
        // drag. This depends on that field name in the support library.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(fragment.touchHelper)).onSwiped(row(list, at(list, 1000004L)), ItemTouchHelper.LEFT);
        assertEquals(activity.getString(R.string.whitelist_add_user_msg), ShadowToast.getTextOfLatestToast());
        // The whitelisted user leaves the list, so 5 rows become 4.
        assertEquals(4, count(list));
        assertTrue(WhitelistUtils.getWhitelist(ALICE).contains(new User("", 1000004L, "", "")));

        // With an action limit of 0, the tap ends in an AlertDialog, and the follow relation with
        // 1000007 stays as it was.
        instagram.setActionLimit(0);
        row(list, at(list, 1000007L)).itemView.findViewById(R.id.action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(instagram.follows(ALICE, 1000007L));
        instagram.setActionLimit(50);
        row(list, at(list, 1000007L)).itemView.findViewById(R.id.action).performClick();
        // With a limit of 50 the unfollow goes through, and the row leaves the list: 4 rows become
        // 3.
        waitFor(() -> count(list) == 3);
        assertFalse(instagram.follows(ALICE, 1000007L));

        shadowOf(activity).clickMenuItem(R.id.filter);
        // Switches to all followers so that 1000003 can be followed from its row.
        ShadowDialog.getLatestDialog().findViewById(R.id.all_followers).performClick();
        row(list, at(list, 1000003L)).itemView.findViewById(R.id.action).performClick();
        waitFor(() -> count(list) == 4);
        assertTrue(instagram.follows(ALICE, 1000003L));
    }

    /**
     * Finds the adapter position of the given pk by a linear search. If the pk is absent, it fails
     * with an AssertionError that names the pk, instead of giving a bad index to row().
     */
    private static int at(RecyclerView list, long pk) {
        UserListAdapter adapter = (UserListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getUser(i).getPk() == pk) {
                return i;
            }
        }
        throw new AssertionError("no row of " + pk);
    }
}
