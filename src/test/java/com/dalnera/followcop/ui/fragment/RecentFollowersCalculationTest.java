/*
 * Checks the list that feature screen 17 builds across scans. Opening the screen first time
 * records a baseline. After that, followers who appear in a later scan are listed newest first.
 * Those already listed stay only while they still follow. Each account keeps its own baseline and
 * list.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnera.followcop.R;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RecentFollowersCalculationTest extends SignedInTestCase {

    @Test
    public void newFollowersComeFirstCarriedOnesStayWhileFollowingAndEachAccountKeepsItsOwn() throws Exception {
        logIn("alice.main", "alice-pass-1");
        scan();
        // The baseline is taken from the first scan, so only followers added afterwards count as
        // recent.
        baseline();

        instagram.setFollowing(1000004L, ALICE, true);
        instagram.setFollowing(1000006L, ALICE, true);
        scan();
        // Both followers are added before one scan. They are expected in the order 1000006, then
        // 1000004.
        assertEquals(Arrays.asList(1000006L, 1000004L), recentFollowers());

        instagram.setFollowing(1000004L, ALICE, false);
        instagram.setFollowing(1000007L, ALICE, true);
        scan();
        // 1000004 stopped following and is dropped. 1000007 is new and comes first. 1000006 still
        // follows and is carried over.
        assertEquals(Arrays.asList(1000007L, 1000006L), recentFollowers());

        logIn("carol.fan", "carol-pass-3");
        scan();
        baseline();

        logIn("alice.main", "alice-pass-1");
        scan();
        // A baseline taken for another account leaves this account's list unchanged.
        assertEquals(Arrays.asList(1000007L, 1000006L), recentFollowers());
    }

    /**
     * Opens the screen and waits for message_follow, the state that shows once the baseline has
     * been recorded.
     */
    private static void baseline() {
        FeatureActivity activity = open(17, null);
        waitFor(() -> activity.findViewById(R.id.message_follow).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads pks from the adapter, so every row counts even if its view has not been laid out.
     */
    private static List<Long> recentFollowers() {
        RecyclerView list = open(17, null).findViewById(R.id.lv_recent_followers);
        waitFor(() -> list.getAdapter() != null);
        UserListAdapter adapter = (UserListAdapter) list.getAdapter();
        List<Long> pks = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            pks.add(adapter.getUser(i).getPk());
        }
        return pks;
    }
}
