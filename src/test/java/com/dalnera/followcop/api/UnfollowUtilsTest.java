/*
 * Drives UnfollowUtils to pin down its status rules. Only a 200 reply counts as success and adds
 * the user to the owner's unfollowed store, a 404 fails quietly, and a rate limit fails, showing
 * the warning dialog only when the caller asks for it. The action limit and the expired sessions
 * are instagram state set between steps, so the steps must run in this order.
 */
package com.dalnera.followcop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountTestCase;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** UnfollowUtils' status rules: only 200 succeeds (and is recorded); 400 and 429 are rate limits. */
public class UnfollowUtilsTest extends AccountTestCase {

    @Test
    public void onlyA200SucceedsAndIsRecordedAndOnlyARateLimitShowsTheDialog() {
        MyAccount alice = login("alice.main", "alice-pass-1");
        // A screen without a feature, for the dialogs.
        FeatureActivity activity = Robolectric.buildActivity(FeatureActivity.class).setup().get();
        User grace = new User("Grace Twofactor", 1000007, null, "grace.twofactor");
        User frank = new User("", 1000006, null, "frank.nofollow");

        // The store write follows the call, so the test waits for grace to appear in the
        // unfollowed list of owner 1000001.
        assertTrue(UnfollowUtils.unfollow(grace, true, activity));
        waitFor(() -> FollowbackDatabase.asUnfollowedStore().getUsers(1000001).contains(grace));

        // An unknown user answers 404: a failure, not recorded, no dialog.
        User nobody = new User("", 999, null, "nobody");
        assertFalse(UnfollowUtils.unfollow(nobody, true, activity));
        assertNull(ShadowDialog.getLatestDialog());

        // 429: a failure; the limit dialog only when asked for.
        instagram.setActionLimit(0);
        // With the action limit at 0 the answer is 429; passing false suppresses the dialog.
        assertFalse(UnfollowUtils.unfollow(frank, false, activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UnfollowUtils.unfollow(frank, true, activity));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.warning_msg),
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        // The refused unfollow left the follow in place, and the store still holds only grace.
        assertTrue(instagram.follows(1000001, 1000006));
        assertEquals(Collections.singletonList(grace), FollowbackDatabase.asUnfollowedStore().getUsers(1000001));

        // An ended session (403) is no rate limit; a request that got no answer counts as 0.
        instagram.expireSessions();
        // unfollowWithAccount hands back the raw status code, here 403 for the expired session.
        assertEquals(403, UnfollowUtils.unfollowWithAccount(frank, alice));
        assertTrue(UnfollowUtils.isRateLimited(400));
        assertFalse(UnfollowUtils.isRateLimited(403));
        // A null response, as when a request gets no answer, is not success; neither is 201, since
        // only 200 counts.
        assertFalse(UnfollowUtils.isSuccess(null));
        assertFalse(UnfollowUtils.isSuccess(new StringResponse("{}", 201)));
    }
}
