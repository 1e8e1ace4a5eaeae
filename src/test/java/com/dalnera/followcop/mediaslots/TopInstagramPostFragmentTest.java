/*
 * Tests media slots from end to end: slots booked through Api on the fake backend, the slot grid
 * of FeatureActivity screen 6 with its Like buttons and Like-all menu action, the dashboard's
 * likes row, booking from the dashboard behind Billing, and the errors for a failed feed and a
 * private account. The backend and instagram fakes record bookings, likes and requests, and the
 * test polls them with waitFor because Api calls complete asynchronously. Each step builds on the
 * state the earlier ones left, so counts later on assume the earlier bookings and likes.
 */
package com.dalnera.followcop.mediaslots;

import static com.dalnera.followcop.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.ui.adapter.MainAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

public class TopInstagramPostFragmentTest extends AppTestCase {
    /**
     * Alice's user id, used to ask the fake Instagram whether she liked a post.
     */
    private static final long ALICE = 1000001L;

    /**
     * Builds the booking JSON by concatenation; the media id doubles as purchase_id, media_url
     * points at the fake server's picture path, and IGNORE drops the answer, so callers wait on
     * the backend's count instead.
     */
    private static void book(long userId, String username, String mediaId) throws Exception {
        Api.bookMediaSlot(new JSONObject("{user_id:" + userId + ",user_name:'" + username + "',ig_media_id:'" + mediaId
                + "',media_url:'" + instagram.url() + "/pics/media_" + mediaId + ".png',slot_time:1,purchase_id:'" + mediaId + "'}"), IGNORE);
    }

    /** From the dashboard's media slot row: 3 days, then the newest post of the feed. */
    private static void bookFromDashboard(View likesRow) {
        // The click only records an intent to start FeatureActivity; the test builds that activity
        // itself from lastStarted().
        likesRow.findViewById(R.id.ll_add_media_slot).performClick();
        FeatureActivity activity = Robolectric.buildActivity(FeatureActivity.class, lastStarted()).setup().get();
        waitFor(() -> dialog() instanceof com.afollestad.materialdialogs.MaterialDialog && dialog().isShowing());
        // Picks an option from the duration dialog, which must be showing first.
        choose(1);
        RecyclerView posts = listOf(activity);
        // Alice's feed holds four posts; row 0 is the newest, which the booking then uses.
        waitFor(() -> count(posts) == 4);
        row(posts, 0).performClick();
        waitFor(() -> true);
    }

    @Test
    public void slotsLikeOneLikeAllBookBehindBillingAndPrivateCheck() throws Exception {
        logIn("alice.main", "alice-pass-1");
        String carolPost = instagram.addPost(1000003L, "Cake");
        String erinPost = instagram.addPost(1000005L, "Lake");
        book(1000002L, "bob.mutual", "2000005_1000002");
        // Waiting for each booking before the next keeps the slots in a known booking order, which
        // the grid's newest-first order and the slot numbers 1 to 3 rely on.
        waitFor(() -> backend.bookedMediaSlotCount() == 1);
        book(1000003L, "carol.fan", carolPost);
        waitFor(() -> backend.bookedMediaSlotCount() == 2);
        book(1000005L, "erin.mutual", erinPost);
        // Saves a like on slot 1, Bob's, so that his slot starts out liked and shows one like from
        // app users.
        Api.saveMediaLike(MediaSlotManager.getInstance().buildUserJson(1), IGNORE);
        waitFor(() -> backend.bookedMediaSlotCount() == 3 && backend.mediaLikeCount(1) == 1);

        // Unliked slots first, newest first; the add-slot row leads.
        FeatureActivity activity = open(6, null);
        RecyclerView grid = listOf(activity);
        // Four rows: the add-slot row, then Erin's and Carol's unliked slots, newest first, then
        // Bob's liked slot.
        waitFor(() -> count(grid) == 4);
        assertEquals("erin.mutual", text(row(grid, 1), R.id.tv_username));
        assertEquals("Like", text(row(grid, 2), R.id.tv_like_txt));
        assertEquals("bob.mutual", text(row(grid, 3), R.id.tv_username));
        assertEquals("Liked", text(row(grid, 3), R.id.tv_like_txt));
        assertEquals("1 like from app users", text(row(grid, 3), R.id.tv_like_count));

        // The label turns to Liked at once; the like then reaches Instagram and slot 2's count on
        // the backend asynchronously.
        row(grid, 2).findViewById(R.id.tv_like_txt).performClick();
        assertEquals("Liked", text(row(grid, 2), R.id.tv_like_txt));
        waitFor(() -> instagram.hasLiked(carolPost, ALICE) && backend.mediaLikeCount(2) == 1);
        row(grid, 3).findViewById(R.id.tv_like_txt).performClick();
        assertEquals(activity.getString(R.string.media_already_liked), ShadowToast.getTextOfLatestToast());

        // Like all picks slots at random and likes only those not liked yet.
        for (int i = 0; i < 30 && backend.mediaLikeCount(3) == 0; i++) {
            shadowOf(activity).clickMenuItem(1);
            waitFor(() -> true);
            assertEquals(activity.getString(R.string.media_post_liked), ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> instagram.hasLiked(erinPost, ALICE) && backend.mediaLikeCount(3) == 1);
        assertEquals(1, backend.mediaLikeCount(1));
        assertEquals(1, backend.mediaLikeCount(2));

        // The dashboard row shows five slots, all liked now.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView dashboard = main.findViewById(R.id.user_analytics_rv);
        // The likes row's position comes from the adapter rather than a fixed index.
        int likesPosition = ((MainAdapter) dashboard.getAdapter()).indexOfGetLikesItem();
        // Waits until the row's fifth slot button reads Liked, after which the first is checked
        // too.
        waitFor(() -> text(row(dashboard, likesPosition), R.id.ms_btn5).equals("Liked"));
        View likesRow = row(dashboard, likesPosition);
        assertEquals("Liked", text(likesRow, R.id.ms_btn1));

        // Without a purchase the booking stops before any request: the endpoint still has only the
        // three earlier calls.
        bookFromDashboard(likesRow);
        assertEquals(3, backend.requestCount("/BookMediaSlot"));
        // Marks the likes_3 product as paid, so the same steps now book Alice's newest post as a
        // fourth slot.
        Billing.setPaidForTest("likes_3");
        bookFromDashboard(likesRow);
        waitFor(() -> backend.bookedMediaSlotCount() == 4);
        waitFor(() -> main.getString(R.string.slot_booked).equals(ShadowToast.getTextOfLatestToast()));
        List<MediaSlot> slots = new ArrayList<>();
        Api.fetchMediaSlots(new ResponseCallback<List<MediaSlot>>() {
            @Override public void onSuccess(List<MediaSlot> result) { slots.addAll(result); }
            @Override public void onError(VolleyError error) { }
        });
        waitFor(() -> slots.size() == 4);
        // Slots come back in booking order, so index 3 is the slot just booked from the dashboard.
        assertEquals("alice.main", slots.get(3).getUser_name());
        assertEquals("2000004_1000001", slots.get(3).getIg_media_id());

        // A feed that fails to load closes the wait dialog and says so.
        instagram.expireSessions();
        open(6, "media_slots_outer");
        waitFor(() -> dialog() instanceof com.afollestad.materialdialogs.MaterialDialog && dialog().isShowing());
        choose(1);
        waitFor(() -> main.getString(R.string.generic_error_text).equals(ShadowToast.getTextOfLatestToast()));
        // The wait dialog must be closed, not left spinning, after the error toast.
        assertFalse(dialog().isShowing());

        // A private account cannot book a slot for its post.
        logIn("bob.mutual", "bob-pass-2");
        FeatureActivity bobs = open(6, null);
        RecyclerView bobsGrid = listOf(bobs);
        waitFor(() -> count(bobsGrid) > 0);
        // Row 0 is the add-slot row; for a private account the tap shows an alert instead of the
        // booking flow.
        row(bobsGrid, 0).findViewById(R.id.tv_add_slot).performClick();
        waitFor(() -> dialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals(bobs.getString(R.string.private_media_slot_err_msg), message());
    }
}
