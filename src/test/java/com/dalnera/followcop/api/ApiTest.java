/*
 * Exercises each public Api call end to end: every call gets a ResponseCallback through ok, which
 * blocks with waitFor until the callback fires, then returns the parsed result or raises the
 * VolleyError as an assertion failure. The first test chains calls that depend on one another, so
 * ids from the booking replies feed the later claims, views and likes, and the closing stats check
 * adds up those earlier effects. The second test covers the mega-followers calls, then switches
 * the shared backend to failing so an error reaches onError.
 */
package com.dalnera.followcop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.globalshoutout.Slot;
import com.dalnera.followcop.mediaslots.MediaSlot;
import com.dalnera.followcop.megafollowers.MGUser;
import com.dalnera.followcop.model.MyStats;
import com.dalnera.followcop.visitor.Visitor;
import com.dalnera.followcop.visitor.VisitorSlots;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;

/** Job 26: every public Api call reaches the backend replacement and hands back its parsed answer. */
public class ApiTest extends AppTestCase {

    @Test
    public void slotMediaStatsVisitorAndDeviceCalls() throws Exception {
        // book then list
        JSONObject alicePurchase = new JSONObject().put("user_id", 1000001L).put("user_name", "alice.main")
                .put("full_name", "Alice Main").put("purchase_time", 3).put("purchase_id", "order-1");
        JSONObject carolPurchase = new JSONObject().put("user_id", 1000003L).put("user_name", "carol.fan")
                .put("purchase_time", 1).put("purchase_id", "order-2");
        // Slot ids come from the booking replies, so the listing is checked against them rather
        // than against fixed numbers.
        JSONObject booked = ok(cb -> Api.bookSlot(alicePurchase, cb));
        JSONObject other = ok(cb -> Api.bookSlot(carolPurchase, cb));
        ArrayList<Slot> slots = ok(Api::fetchFollowSlots);
        assertEquals(Arrays.asList(booked.getLong("id"), other.getLong("id")),
                Arrays.asList(slots.get(0).getId(), slots.get(1).getId()));

        // a follow and a view of alice's slot
        long slotId = booked.getLong("id");
        // The reply carries the slot's updated count, so one claim on a fresh slot reads
        // follow_count 1.
        JSONObject claimed = ok(cb -> Api.claimSlot(1000001L, slotId, cb));
        assertEquals(1, claimed.getInt("follow_count"));
        Visitor visitor = new Visitor();
        visitor.setVisitorId(1000005L);
        visitor.setUserName("erin.mutual");
        JSONObject viewed = ok(cb -> Api.saveProfileVisitor(1000001L, slotId, visitor, cb));
        assertEquals(1, viewed.getInt("view_count"));
        // Fetched by the slot owner's id, the visitor saved just above comes back as the first
        // current slot.
        VisitorSlots visitors = ok(cb -> Api.fetchProfileVisitors(1000001L, cb));
        assertEquals("erin.mutual", visitors.getCurrentSlots().get(0).getUserName());

        // media slot, like then liked ids
        JSONObject mediaPurchase = new JSONObject().put("user_id", 1000001L).put("ig_media_id", "2000004_1000001")
                .put("slot_time", 3).put("user_name", "alice.main").put("total_likes", 2).put("purchase_id", "order-3");
        // The id in this reply becomes media_id in the like below and is the single entry expected
        // from fetchMediaIds.
        JSONObject media = ok(cb -> Api.bookMediaSlot(mediaPurchase, cb));
        List<MediaSlot> mediaSlots = ok(Api::fetchMediaSlots);
        assertEquals("2000004_1000001", mediaSlots.get(0).getIg_media_id());
        long mediaId = media.getLong("id");
        JSONObject like = new JSONObject().put("user_id", 1000003L).put("user_name", "carol.fan").put("media_id", mediaId);
        JSONObject liked = ok(cb -> Api.saveMediaLike(like, cb));
        assertEquals(1, liked.getInt("likes_via_follow_cop"));
        // fetchMediaIds is keyed by the liking user, so carol's list holds exactly the one media
        // id she liked.
        List<Long> likedIds = ok(cb -> Api.fetchMediaIds(1000003L, cb));
        assertEquals(Collections.singletonList(mediaId), likedIds);

        // Alice's stats add up the earlier steps: one claim, one view and one like, so each
        // counter reads 1.
        MyStats stats = ok(cb -> Api.fetchStats(1000001L, cb));
        assertEquals(1, stats.getTotalFollowersCount());
        assertEquals(1, stats.getTotalViewCount());
        assertEquals(1, stats.getFollowCopTotalLikes());

        // Besides the user_id echoed in the reply, the backend's own record shows the token stored
        // for that user.
        JSONObject device = ok(cb -> Api.sendFcmToken("push-token-1", 1000001L, cb));
        assertEquals(1000001L, device.getLong("user_id"));
        assertEquals("push-token-1", backend.registeredToken(1000001L));
    }

    @Test
    public void megaFollowersCallsAndFailingBackend() throws Exception {
        // Parsed with Gson so the keys match MGUser's serialized field names; the request asks for
        // 2 followers.
        MGUser alice = new Gson().fromJson("{\"user_id\":1000001,\"username\":\"alice.main\","
                + "\"profile_pic_url\":\"\",\"followers_purchased\":2}", MGUser.class);
        // The created account starts at 0 purchased followers even though the request carried 2.
        MGUser created = ok(cb -> Api.getOrCreateAccount(cb, alice));
        assertEquals(0, created.getFollowers_purchased());
        // After the purchase, the 2 followers show on the live feed that user 1000003 sees.
        JSONObject purchased = ok(cb -> Api.megaPurchaseFollowers(cb, alice));
        List<MGUser> feed = ok(cb -> Api.fetchLiveFeed(cb, 1000003L));
        assertEquals(1, feed.size());
        assertEquals(2, feed.get(0).getFollowers_purchased());
        // Once 1000003 follows 1000001, that user drops out of 1000003's feed, which is then
        // empty.
        JSONObject followed = ok(cb -> Api.megaFollowUser(cb, 1000003L, 1000001L));
        List<MGUser> feedAfterFollow = ok(cb -> Api.fetchLiveFeed(cb, 1000003L));
        assertTrue(feedAfterFollow.isEmpty());
        // updateCoins takes the purchase token, the amount 10 and a product id; afterwards the
        // backend holds 10 coins for the user.
        JSONObject coins = ok(cb -> Api.updateCoins(cb, 1000003L, "purchase-token", 10, "coins_10"));
        assertEquals(10, backend.coins(1000003L));
        // these three hand back an empty object on success
        assertEquals(0, purchased.length() + followed.length() + coins.length());
        // The one follow made through megaFollowUser shows up as followers_received 1 while the
        // order stays in_progress.
        JSONObject order = ok(cb -> Api.fetchOrderStatus(1000001L, cb));
        assertEquals(1, order.getInt("followers_received"));
        assertEquals("in_progress", order.optString("status"));

        // The failing flag lives on the shared backend, so it is cleared again once the one
        // failing call has answered.
        backend.setFailing(true);
        assertTrue(answer(Api::fetchFollowSlots) instanceof VolleyError);
        backend.setFailing(false);
    }

    /** Runs one call and waits for its callback: the result, or the VolleyError. */
    private static <T> Object answer(Consumer<ResponseCallback<T>> call) {
        // A one-element array lets the anonymous callback store the answer, because inner classes
        // can only capture effectively final locals; null means no answer yet.
        Object[] answer = new Object[1];
        call.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer[0] = result;
            }

            @Override
            public void onError(VolleyError error) {
                answer[0] = error;
            }
        });
        // The wait ends only when the slot is non-null, so a success must carry a non-null result
        // for this to return.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * A VolleyError becomes an AssertionError with the error as its cause; any other answer is
     * cast, unchecked, to the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    private static <T> T ok(Consumer<ResponseCallback<T>> call) {
        Object answer = answer(call);
        if (answer instanceof VolleyError) {
            throw new AssertionError("call failed", (VolleyError) answer);
        }
        return (T) answer;
    }
}
