/*
 * Tests the dashboard MainActivity: follower and following scans with progress text, the error
 * state and its resume button, feature rows that open FeatureActivity at a position only once data
 * is loaded, the header's refresh, the login dialog after a session expires, and the upsell row
 * shown when the account has a post newer than the one UpsellMediaSlotManager cached. featureRow
 * finds a row by its feature name rather than a fixed position. Tests change the shared fake
 * server and a system property, and put the property back in finally.
 */
package com.dalnera.followcop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.manager.AccountTestCase;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UpsellMediaSlotManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.adapter.MainAdapter;
import com.dalnera.followcop.ui.dialog.LoginDialog;
import com.dalnera.followcop.ui.fragment.MainFragment;
import com.dalnera.followcop.ui.viewholder.ViewHolderItem;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the dashboard. */
public class MainActivityTest extends AccountTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Walks every adapter position, binding each row through row(), and returns the first
     * ViewHolderItem whose feature name matches the string resource; with no match it fails with
     * an AssertionError.
     */
    private static View featureRow(MainActivity activity, int nameId) {
        RecyclerView list = activity.findViewById(R.id.user_analytics_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(list, i);
            if (holder instanceof ViewHolderItem
                    && ((ViewHolderItem) holder).featureName.getText().toString().equals(activity.getString(nameId))) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + activity.getString(nameId));
    }

    @Test
    public void scansWithProgressResumesAfterAnErrorOpensRowsAndRefreshes() {
        login("alice.main", "alice-pass-1");
        String url = System.getProperty("followcop.instagram.url");
        // Nothing listens on port 1: both scans stop with an error.
        System.setProperty("followcop.instagram.url", "http://127.0.0.1:1");
        MainActivity activity;
        try {
            // The activity is built and its scans fail while the URL points at port 1; the wait
            // for the resume button keeps the failure inside the try, before the URL is restored.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> activity.findViewById(R.id.tv_resume_loading).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("followcop.instagram.url", url);
        }
        View dashboard = activity.findViewById(R.id.fragment_container);
        assertEquals(activity.getString(R.string.loading_error_text), text(dashboard, R.id.no_internet_connection));
        // While data is missing a feature row only toasts and starts no screen.
        featureRow(activity, R.string.non_followers).performClick();
        assertEquals(activity.getString(R.string.generic_data_loading_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Resuming with the restored URL completes both scans: four followers and five followed
        // users.
        activity.findViewById(R.id.tv_resume_loading).performClick();
        waitFor(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_error).getVisibility());
        assertEquals(activity.getString(R.string.followers_scanned, 4), text(dashboard, R.id.followers_progress_text));
        assertEquals(activity.getString(R.string.following_scanned, 5), text(dashboard, R.id.following_progress_text));

        featureRow(activity, R.string.non_followers).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureActivity.class.getName(), next.getComponent().getClassName());
        // The position extra chooses the FeatureActivity screen: 2 for non-followers, 3 for recent
        // unfollowers.
        assertEquals(2, next.getIntExtra("position", -1));
        featureRow(activity, R.string.recent_unfollowers).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));

        // The header's refresh scans again and finds the new follower.
        View header = row(activity.findViewById(R.id.user_analytics_rv), 0).itemView;
        assertEquals("alice.main", text(header, R.id.username));
        // User 1000004 now follows Alice, so the refreshed scan counts five followers instead of
        // four.
        instagram.setFollowing(1000004, 1000001, true);
        header.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE
                && text(dashboard, R.id.followers_progress_text).equals(activity.getString(R.string.followers_scanned, 5)));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        login("alice.main", "alice-pass-1");
        // Sessions expire before the screen opens, so its first scan asks for a new login.
        instagram.expireSessions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(activity.getString(R.string.session_expired_msg), ShadowToast.getTextOfLatestToast());

        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        // The login dialog comes filled in with the current account's username.
        assertEquals("alice.main", ((EditText) dialog.findViewById(R.id.username)).getText().toString());
        ((EditText) dialog.findViewById(R.id.password)).setText("alice-pass-1");
        dialog.findViewById(R.id.login).performClick();
        // A successful login finishes the dashboard, and the account stays saved.
        waitFor(activity::isFinishing);
        assertNotNull(AccountsManager.getInstance().findAccountById(1000001));
    }

    @Test
    public void newPostShowsTheUpsellRow() {
        MyAccount alice = login("alice.main", "alice-pass-1");
        // An earlier visit saw the posts of that time.
        UpsellMediaSlotManager.getInstance().evict(alice);
        AtomicBoolean seen = new AtomicBoolean();
        UpsellMediaSlotManager.getInstance().fetchUpsell(alice, new UpsellMediaSlotManager.UpsellCallback() {
            @Override
            public void onItem(Item item) {
                seen.set(true);
            }

            @Override
            public void onEmpty() {
                seen.set(true);
            }
        });
        waitFor(seen::get);
        UpsellMediaSlotManager.getInstance().evict(alice);
        // This post is newer than anything the earlier fetch saw.
        String newPost = instagram.addPost(1000001, "New post");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.user_analytics_rv);
        // Waits until the row at position 2 has view type 12, then checks that the cached item is
        // the new post.
        waitFor(() -> list.getAdapter().getItemViewType(2) == 12);
        assertEquals(newPost, UpsellMediaSlotManager.getInstance().getCachedItem(alice).getId());

        // A row bound before the upsell row goes again still opens its own screen.
        int shoutout = ((MainAdapter) list.getAdapter()).indexOfShoutoutItem();
        // Binds the shoutout row's holder now; after refreshAll that row stands one position
        // earlier, and tapping it must still open position 7.
        row(list, shoutout);
        ((MainFragment) ScreenDriver.shown(activity)).refreshAll();
        row(list, shoutout - 1).itemView.performClick();
        assertEquals(7, ScreenDriver.lastStarted().getIntExtra("position", -1));
    }
}
