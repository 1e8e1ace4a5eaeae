/*
 * Seeds the backend through Api calls with one follow slot and two media slots for account
 * 1000001, plus two follows, one profile view and three media likes, then opens feature screen 14
 * twice over. With the backend failing, the screen must show its empty state and hide the stats.
 * After a retry it must show totals that match the seeded data. The waitFor calls between seeding
 * steps hold back each step until the records it addresses by slot id are stored.
 */
package com.dalnera.followcop.ui.activity;

import static com.dalnera.followcop.ScreenDriver.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.globalshoutout.ShoutoutPurchase;
import com.dalnera.followcop.visitor.Visitor;

import org.json.JSONObject;
import org.junit.Test;

public class MyBookedSlotsFragmentTest extends AppTestCase {
    private static final long ALICE = 1000001L;

    /**
     * Uses a lenient JSON literal, with unquoted keys and single-quoted strings, which org.json
     * accepts. The media id is also used as the purchase id, so each booking carries its own
     * purchase.
     */
    private static void bookMedia(String mediaId) throws Exception {
        Api.bookMediaSlot(new JSONObject("{user_id:" + ALICE + ",user_name:'alice.main',ig_media_id:'" + mediaId
                + "',slot_time:3,purchase_id:'" + mediaId + "'}"), IGNORE);
    }

    private static void like(long userId, long mediaSlotId) throws Exception {
        Api.saveMediaLike(new JSONObject("{user_id:" + userId + ",media_id:" + mediaSlotId + "}"), IGNORE);
    }

    @Test
    public void showsTheAccountsSlotStatsAfterARetry() throws Exception {
        logIn("alice.main", "alice-pass-1");
        Api.bookSlot(ShoutoutPurchase.buildPurchaseJson(3, "f1"), IGNORE);
        bookMedia("2000003_1000001");
        // The first media booking must be stored before the second one is sent, because the likes
        // below address media slots 1 and 2 in that order.
        waitFor(() -> backend.bookedSlotCount() == 1 && backend.bookedMediaSlotCount() == 1);
        bookMedia("2000004_1000001");
        // Two claims on slot 1 produce the followCount(1) == 2 that the wait below checks.
        Api.claimSlot(ALICE, 1, IGNORE);
        Api.claimSlot(ALICE, 1, IGNORE);
        Visitor visitor = new Visitor();
        visitor.setVisitorId(1000003L);
        visitor.setUserName("carol.fan");
        Api.saveProfileVisitor(ALICE, 1, visitor, IGNORE);
        like(1000003L, 1);
        like(1000005L, 1);
        // A like on media slot 2 can only be saved once that booking exists.
        waitFor(() -> backend.bookedMediaSlotCount() == 2);
        like(1000004L, 2);
        waitFor(() -> backend.followCount(1) == 2 && backend.viewCount(1) == 1
                && backend.mediaLikeCount(1) == 2 && backend.mediaLikeCount(2) == 1);

        // While the backend fails, loading the stats must fall back to the empty state.
        backend.setFailing(true);
        FeatureActivity activity = open(14, null);
        View screen = shown(activity).getView();
        waitFor(() -> screen.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.stats_view).getVisibility());

        backend.setFailing(false);
        // The empty-state button retries the load, and this time it succeeds.
        screen.findViewById(R.id.tv_btn_empty_state).performClick();
        waitFor(() -> screen.findViewById(R.id.stats_view).getVisibility() == View.VISIBLE);
        assertEquals("2", text(screen, R.id.tv_total_followers));
        assertEquals("1", text(screen, R.id.tv_total_views));
        // The total of 3 likes is two on media slot 1 plus one on slot 2. The value 1 here matches
        // the single like on slot 2.
        assertEquals("3", text(screen, R.id.tv_total_likes));
        assertEquals("1", text(screen, R.id.tv_total_likes_last));
        assertEquals("1", text(screen, R.id.tv_follow_slots));
        assertEquals("2", text(screen, R.id.tv_media_slots));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_state).getVisibility());
    }
}
