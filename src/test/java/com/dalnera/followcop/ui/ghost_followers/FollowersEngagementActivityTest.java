/*
 * Logs in through InstagramHttpClient, opens MainActivity once the current list is recording,
 * finds the dashboard row of view type 3 and follows its intent into FollowersEngagementActivity.
 * With nothing stored, the screen offers a post-count dialog. Index 1 finishes it and starts
 * PremiumActivity. Index 0 starts MediaEngagementService for the current user, which the test runs
 * by hand while pumping the main looper to catch the progress bar mid-run. It then reads the five
 * option lists through open() and checks that refresh clears the stored like counts and restarts
 * the screen.
 */
package com.dalnera.followcop.ui.ghost_followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.media_engagement.MediaEngagementService;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.ui.activity.PremiumActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 18: the dashboard's engagement row, the post-count choice, the service run, the five lists, refresh. */
public class FollowersEngagementActivityTest extends AppTestCase {

    @Test
    public void engagementListsFromTheLastPostsRefreshAndPremiumChoice() throws Exception {
        // The login callback is ignored; the wait below watches AccountsManager instead, since
        // login completes asynchronously.
        InstagramHttpClient.getInstance().loginAsync("alice.main", "alice-pass-1", response -> { });
        waitFor(() -> AccountsManager.getInstance().getAccounts() != null
                && AccountsManager.getInstance().findAccountById(1000001L) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> UserListManager.getInstance().getCurrentList().isRecording());

        // the dashboard row (item id 25, the only view type 3) opens the screen
        RecyclerView rows = main.findViewById(R.id.user_analytics_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        int row = 0;
        // Walks adapter positions until the first item of view type 3.
        while (adapter.getItemViewType(row) != 3) {
            row++;
        }
        // ScreenDriver.row is named in full because this class does not extend SignedInTestCase;
        // here it yields a view that is clicked directly.
        ScreenDriver.row(rows, row).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowersEngagementActivity.class.getName(), open.getComponent().getClassName());

        // nothing stored yet: the post-count choice; the 25-post one asks for premium
        ActivityController<FollowersEngagementActivity> first =
                Robolectric.buildActivity(FollowersEngagementActivity.class, open).setup();
        // Index 1 is the 25-post choice, which needs premium, so the screen finishes and
        // PremiumActivity is started instead.
        choosePosts(1);
        assertTrue(first.get().isFinishing());
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first screen is destroyed so that only the second one handles the next choice.
        first.destroy();

        // the 10-post choice starts the service for the current account
        FollowersEngagementActivity screen =
                Robolectric.buildActivity(FollowersEngagementActivity.class, open).setup().get();
        choosePosts(0);
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(1000001L, service.getLongExtra("user_id", -1));
        // The started service does not run by itself; it is built, created and given one start
        // command here.
        Robolectric.buildService(MediaEngagementService.class, service).create().startCommand(0, 1);
        // while it runs, the horizontal bar shows the post being read out of the posts found
        TextView message = screen.findViewById(R.id.message);
        ProgressBar bar = screen.findViewById(R.id.progress_bar);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The service reports its progress through main-looper tasks, so the loop runs them one at
        // a time until the message reaches post 2, sleeping while idle, with a ten-second limit.
        // Stopping there shows four posts found as the bar's max and 2 as its progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!"Fetching likes of post 2".contentEquals(message.getText()) && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals(4, bar.getMax());
        assertEquals(2, bar.getProgress());
        // The options fragment appears once the run has finished, which makes the option views
        // below clickable.
        waitFor(() -> current(screen) instanceof FollowersEngagementOptionsFragment);
        assertEquals("Likes and comments on your last 10 posts",
                ((TextView) screen.findViewById(R.id.tv_posts_count)).getText().toString());

        // all four posts: likes bob 3, erin 3 (a tie), dave 2; comments carol 3, erin 3 (two on one post)
        List<String> likers = open(screen, R.id.most_likes);
        // Dave's lower count must come last before sorting; bob and erin tie at 3, so their order
        // is only checked after sorting.
        assertEquals("dave.nofollow 2", likers.get(2));
        Collections.sort(likers);
        assertEquals(Arrays.asList("bob.mutual 3", "dave.nofollow 2", "erin.mutual 3"), likers);
        List<String> commenters = open(screen, R.id.most_comments);
        Collections.sort(commenters);
        assertEquals(Arrays.asList("carol.fan 3", "erin.mutual 3"), commenters);
        // Heidi is the only account that reaches the ghost list.
        assertEquals(Collections.singletonList("heidi.checkpoint"), open(screen, R.id.ghost_followers));
        List<String> speechless = open(screen, R.id.speechless_likers);
        Collections.sort(speechless);
        assertEquals(Arrays.asList("bob.mutual", "dave.nofollow"), speechless);
        assertEquals(Collections.singletonList("carol.fan"), open(screen, R.id.heartless_commenters));

        // refresh clears the stored counts and opens the screen anew
        shadowOf(screen).clickMenuItem(R.id.refresh);
        waitFor(screen::isFinishing);
        assertEquals(FollowersEngagementActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The refresh must also have emptied the stored like counts for Alice.
        assertTrue(FollowbackDatabase.asTopUsersStore().getLikeCounts(1000001L).isEmpty());
    }

    /**
     * Waits until the post-count dialog is shown, selects the given radio index and confirms it.
     */
    private static void choosePosts(int index) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> true);
    }

    /**
     * The fragment currently in the holder: the options screen, or the list an option opened.
     */
    private static Fragment current(FollowersEngagementActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /** Opens one option, reads its rows as "username count" (or "username"), and goes back. */
    private static List<String> open(FollowersEngagementActivity screen, int option) {
        screen.findViewById(option).performClick();
        // The click swaps the holder's fragment, so waiting for the options screen to leave means
        // the list is in place.
        waitFor(() -> !(current(screen) instanceof FollowersEngagementOptionsFragment));
        RecyclerView list = (RecyclerView) current(screen).getView();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item gets its own holder, created and bound through the adapter, so every item
            // is read whatever the layout size.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView count = holder.itemView.findViewById(R.id.tv_engagement_count);
            String name = ((TextView) holder.itemView.findViewById(R.id.tv_username)).getText().toString();
            // Lists without a count view (ghosts, speechless likers, heartless commenters) yield
            // the username alone.
            rows.add(count == null ? name : name + " " + count.getText());
        }
        // Pops back to the options fragment so the next option click finds its view.
        screen.getSupportFragmentManager().popBackStackImmediate();
        return rows;
    }
}
