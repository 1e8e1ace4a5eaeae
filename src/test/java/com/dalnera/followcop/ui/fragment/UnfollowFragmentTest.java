/*
 * Gives Alice five non-followers by flipping follow edges in the instagram object, scans, enables
 * premium, and opens FeatureActivity at position 2. It then tries every way to unfollow from that
 * list: a single row failing then succeeding, a left-swipe whitelist, a custom count from menu
 * item 1001, a selection in action mode, and menu item 1000. All steps share one list, which
 * shrinks 5, 4, 3, 2, 1, 0, so each step's expected row depends on the ones before it.
 */
package com.dalnera.followcop.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.manager.AccountTestCase;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: non-followers (FeatureActivity position 2). */
public class UnfollowFragmentTest extends AccountTestCase {

    /**
     * Opens the custom-count dialog from menu item 1001, types the count into its input and
     * confirms it; the latest dialog must be that input dialog.
     */
    private static void customCount(FeatureActivity activity, String count) {
        shadowOf(activity).clickMenuItem(1001);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(count);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void listsUnfollowsWhitelistsAndMassUnfollowsWithinTheLimit() {
        // Carol and Heidi stop following Alice, who follows them: five non-followers, newest first
        // heidi, carol, grace, frank, dave.
        instagram.setFollowing(1000003, 1000001, false);
        instagram.setFollowing(1000008, 1000001, false);
        // Argument order is follower then followee, as in follows(): these two lines make Alice
        // follow Carol and Heidi, so both count as non-followers.
        instagram.setFollowing(1000001, 1000003, true);
        instagram.setFollowing(1000001, 1000008, true);
        loginAndScan();
        // As after a paid remove_ads purchase: the custom count is offered.
        App.getInstance().enablePremium();

        // The position extra is put on the intent directly and setup() runs the whole lifecycle
        // before the list is read.
        FeatureActivity activity = Robolectric.buildActivity(FeatureActivity.class,
                new Intent(App.context, FeatureActivity.class).putExtra("position", 2)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(activity.getString(R.string.non_followers), activity.getTitle().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("heidi.checkpoint", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_username)).getText());

        // A rate limit (429) shows the limit dialog and keeps the row.
        instagram.setActionLimit(0);
        row(list, 0).itemView.findViewById(R.id.action).performClick();
        // The toast marks that the failed request has returned; only then are the dialog message,
        // the unchanged count and the kept follow checked.
        waitFor(() -> activity.getString(R.string.generic_error_text).equals(ShadowToast.getTextOfLatestToast()));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.warning_msg),
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(instagram.follows(1000001, 1000008));
        // Restored so every later unfollow succeeds.
        instagram.setActionLimit(50);

        // Unfollow one.
        row(list, 0).itemView.findViewById(R.id.action).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertFalse(instagram.follows(1000001, 1000008));

        // A left swipe whitelists Dave, who stays followed.
        swipeLeft(list, 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.whitelist_add_user_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(instagram.follows(1000001, 1000004));

        // A custom count over the limit is refused; one within it unfollows the first (Carol).
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Item 1001 is present because premium was enabled above.
        assertNotNull(toolbar.getMenu().findItem(1001));
        // 201 is over the 200 the message names, so only the toast appears and no row goes.
        customCount(activity, "201");
        assertEquals(activity.getString(R.string.mass_unfollow_limit_message, 200), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
        // With Carol, Grace and Frank left, a count of 1 unfollows Carol, the first row.
        customCount(activity, "1");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(instagram.follows(1000001, 1000003));

        // Select Grace and unfollow the selected.
        row(list, 0).itemView.performClick();
        assertTrue(activity.isActionMode());
        assertEquals(activity.getResources().getQuantityString(R.plurals.mass_unfollow_toolbar_message, 1, 1),
                activity.getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.unfollow_all);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(instagram.follows(1000001, 1000007));

        // Unfollow the last N.
        shadowOf(activity).clickMenuItem(1000);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(instagram.follows(1000001, 1000006));
        assertTrue(instagram.follows(1000001, 1000004));
    }
}
