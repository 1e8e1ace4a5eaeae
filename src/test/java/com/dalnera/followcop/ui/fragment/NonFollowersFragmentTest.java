/*
 * Opens feature screen 8, which lists followers that ALICE does not follow back, and checks their
 * order. With an action limit of 0, the follow button shows the warning dialog, and no follow
 * happens and no row is removed. With a limit of 50, it follows the user back and the row leaves
 * the list.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static com.dalnera.followcop.ScreenDriver.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NonFollowersFragmentTest extends SignedInTestCase {

    @Test
    public void fansAreFollowersNotFollowedBackAndCanBeFollowedBack() throws Exception {
        logIn("alice.main", "alice-pass-1");
        scan();
        FeatureActivity activity = open(8, null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is attached only after loading, so rows are counted only after that.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, count(list));
        assertEquals("heidi.checkpoint", username(list, 0));
        assertEquals("carol.fan", username(list, 1));

        instagram.setActionLimit(0);
        row(list, 0).itemView.findViewById(R.id.action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.warning_msg),
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        // 1000008 is the user in row 0 (heidi.checkpoint), as the follow check after the second
        // tap shows.
        assertFalse(instagram.follows(ALICE, 1000008L));
        assertEquals(2, count(list));

        instagram.setActionLimit(50);
        row(list, 0).itemView.findViewById(R.id.action).performClick();
        // Following back removes the row, so carol.fan moves up to position 0.
        waitFor(() -> count(list) == 1);
        assertTrue(instagram.follows(ALICE, 1000008L));
        assertEquals("carol.fan", username(list, 0));
    }

    /**
     * Reads the name shown in the row's view, not the adapter's data.
     */
    private static String username(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tv_username)).getText().toString();
    }
}
