/*
 * Opens the whitelist screen (position 11) before and after whitelisting two of Alice's scanned
 * followings. Before, the empty text is visible; after, it is gone and two rows show. Removing a
 * row through its action shrinks both the list and the stored whitelist, and tapping the remaining
 * row's picture starts a profile intent built from its username.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static com.dalnera.followcop.ScreenDriver.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.util.WhitelistUtils;

import java.util.List;

import org.junit.Test;

public class WhitelistFragmentTest extends SignedInTestCase {

    @Test
    public void whitelistedUsersAreListedRemovedAndOpened() throws Exception {
        logIn("alice.main", "alice-pass-1");
        scan();
        // Opened before any entry exists, so the empty-state text must be visible.
        FeatureActivity empty = open(11, null);
        waitFor(() -> ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_whitelist_text).getVisibility());

        List<User> following = UserListManager.getInstance().getCurrentList().getFollowing();
        // Whitelisting needs the full scanned User record, found from a pk-only probe by indexOf.
        WhitelistUtils.addToWhitelist(following.get(following.indexOf(new User("", 1000004L, "", ""))));
        WhitelistUtils.addToWhitelist(following.get(following.indexOf(new User("", 1000007L, "", ""))));
        // A new activity is opened because the list is read when the screen opens; the empty one
        // is not refreshed.
        FeatureActivity activity = open(11, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.no_whitelist_text).getVisibility());
        assertEquals(2, count(list));

        // Removal updates the list at once here, so the count is read without waiting.
        row(list, 0).itemView.findViewById(R.id.action).performClick();
        assertEquals(1, count(list));
        assertEquals(1, WhitelistUtils.getWhitelist(ALICE).size());

        // The row is fetched again after removal. The test does not assume which user remained; it
        // reads the username and checks it against the stored entry.
        View kept = row(list, 0).itemView;
        String username = ((TextView) kept.findViewById(R.id.tv_username)).getText().toString();
        kept.findViewById(R.id.iv_userpic).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://instagram.com/_u/" + username, profile.getDataString());
        assertEquals(WhitelistUtils.getWhitelist(ALICE).get(0).getUsername(), username);
    }
}
