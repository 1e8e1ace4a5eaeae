/*
 * Opens feature screen 17 after a first scan. The first visit only keeps a baseline, and the clear
 * menu item has nothing to act on. After two followers appear, the list shows both. The row of a
 * user ALICE does not follow carries a follow button, and tapping it follows that user and removes
 * the row. Confirming clear empties the list and shows the no-followers message.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static com.dalnera.followcop.ScreenDriver.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecentFollowersFragmentTest extends SignedInTestCase {

    @Test
    public void firstVisitKeepsABaselineThenNewFollowersShowAndCanBeFollowedAndCleared() throws Exception {
        logIn("alice.main", "alice-pass-1");
        scan();
        FeatureActivity first = open(17, null);
        waitFor(() -> first.findViewById(R.id.message_follow).getVisibility() == View.VISIBLE);
        // nothing to clear yet
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(first).clickMenuItem(1);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // ALICE stops following 1000004 before it starts following her, so its row must offer a
        // follow action.
        instagram.setFollowing(ALICE, 1000004L, false);
        instagram.setFollowing(1000004L, ALICE, true);
        instagram.setFollowing(1000006L, ALICE, true);
        scan();
        FeatureActivity activity = open(17, null);
        RecyclerView list = activity.findViewById(R.id.lv_recent_followers);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, count(list));
        View dave = row(list, 1).itemView;
        assertEquals("dave.nofollow", ((TextView) dave.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("follow_tag", dave.findViewById(R.id.action).getTag());
        // The actions are told apart by view tag: follow_tag on the row of a user ALICE does not
        // follow, and none_tag on the other row.
        assertEquals("none_tag", row(list, 0).itemView.findViewById(R.id.action).getTag());

        dave.findViewById(R.id.action).performClick();
        // Following from this list removes the row, so 2 rows become 1.
        waitFor(() -> count(list) == 1);
        assertTrue(instagram.follows(ALICE, 1000004L));

        shadowOf(activity).clickMenuItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm, the list is hidden and the no-followers message is shown.
        waitFor(() -> activity.findViewById(R.id.message_no_followers).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
