/*
 * Drives the global shoutout screen through its UI. Slots booked directly on the backend show in
 * the grid with their counts, follow buttons and row taps reach instagram and the backend, and the
 * menu's follow-all and info items work. Booking from the screen reaches the backend only once
 * billing reports the product as paid. The slots are seeded one at a time with waits so their ids
 * are predictable: slot 1 is carol's and slot 2 is heidi's.
 */
package com.dalnera.followcop.globalshoutout;

import static com.dalnera.followcop.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.activity.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

public class GlobalShoutoutFragmentTest extends AppTestCase {
    /**
     * Instagram user ids of the three accounts, used both for booking and for checking follows.
     */
    private static final long ALICE = 1000001L, CAROL = 1000003L, HEIDI = 1000008L;

    /** Books through the screen: booking tile, 3-day row of the days dialog, the sheet's confirm. */
    private static void bookThreeDays(MainActivity main) {
        // Row 0 of the grid is the booking tile, and choose(1) picks the dialog's second row; the
        // sheet must show 100 followers and the logged-in username before confirm is pressed.
        FeatureActivity activity = open(7, null);
        RecyclerView grid = listOf(activity);
        waitFor(() -> count(grid) > 0);
        row(grid, 0).performClick();
        choose(1);
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("book_follow_slot");
        assertEquals(App.context.getString(R.string.followers_100), text(sheet.getView(), R.id.tv_helper));
        assertEquals("alice.main", text(sheet.getView(), R.id.tv_username));
        sheet.getView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> true);
    }

    @Test
    public void slotsFollowViewStatsAndBookingBehindBilling() throws Exception {
        logIn("alice.main", "alice-pass-1");
        Api.bookSlot(new JSONObject("{user_id:" + CAROL + ",user_name:'carol.fan',purchase_time:1,purchase_id:'c1'}"), IGNORE);
        // Waiting for the first booking before making the second fixes carol's slot as id 1, which
        // claimSlot and followCount(1) rely on.
        waitFor(() -> backend.bookedSlotCount() == 1);
        Api.bookSlot(new JSONObject("{user_id:" + HEIDI + ",user_name:'heidi.checkpoint',purchase_time:7,purchase_id:'h1'}"), IGNORE);
        Api.claimSlot(CAROL, 1, IGNORE);
        waitFor(() -> backend.bookedSlotCount() == 2 && backend.followCount(1) == 1);

        FeatureActivity activity = open(7, null);
        RecyclerView grid = listOf(activity);
        // Three rows: the booking tile at 0, then heidi's newer slot at 1 and carol's at 2.
        waitFor(() -> count(grid) == 3);
        View heidi = row(grid, 1);
        View carol = row(grid, 2);
        assertEquals("heidi.checkpoint", text(heidi, R.id.username));
        assertEquals("carol.fan", text(carol, R.id.username));
        assertEquals("1", text(carol, R.id.tv_follow_count));

        carol.findViewById(R.id.ll_slot_stats).performClick();
        // The stats message carries carol's follow count 1 and view count 0.
        assertEquals(activity.getString(R.string.slot_stats_message, 1, 0), message());

        // A follow the server refuses claims nothing; follows go out one after another.
        instagram.setActionLimit(0);
        // With the limit at 0 the follow is refused, and the slot's following flag returns to
        // false with nothing claimed.
        heidi.findViewById(R.id.btn_follow).performClick();
        // Slot 0 in the store is heidi's, matching grid row 1 after the booking tile.
        Slot heidiSlot = GlobalShoutoutStore.getInstance().getSlots().get(0);
        waitFor(() -> !heidiSlot.isFollowing());
        instagram.setActionLimit(50);
        carol.findViewById(R.id.btn_follow).performClick();
        // The button reads "following" at once, before any answer arrives.
        assertEquals(activity.getString(R.string.following), text(carol, R.id.btn_follow));
        // Carol's slot count rises from 1 to 2 while heidi's stays 0, since only the accepted
        // follow is claimed.
        waitFor(() -> instagram.follows(ALICE, CAROL) && backend.followCount(1) == 2);
        assertEquals(0, backend.followCount(2));

        heidi.performClick();
        // Tapping a row opens the user's profile by URL and records a view for that slot.
        assertEquals("https://instagram.com/_u/heidi.checkpoint", lastStarted().getDataString());
        waitFor(() -> backend.viewCount(2) == 1);

        // Follow all follows one random pick per slot, each claimed on the backend.
        shadowOf(activity).clickMenuItem(R.id.follow_all);
        assertEquals(activity.getString(R.string.slot_one_click_follow_msg), ShadowToast.getTextOfLatestToast());
        // Each of the two slots gets one more claim, taking the total from 2 to 4.
        waitFor(() -> backend.followCount(1) + backend.followCount(2) == 4);

        shadowOf(activity).clickMenuItem(R.id.info);
        assertEquals(activity.getString(R.string.gs_info_text), text(dialog().getWindow().getDecorView(), R.id.text));

        // Booking: unpaid books nothing; once paid the slot reaches the backend.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bookThreeDays(main);
        // The unpaid booking sent nothing: both BookSlot requests are the seeded ones.
        assertEquals(2, backend.requestCount("/BookSlot"));
        // Marking shoutout_3 as paid lets the same screen steps book alice's slot.
        Billing.setPaidForTest("shoutout_3");
        bookThreeDays(main);
        waitFor(() -> backend.bookedSlotCount() == 3);
        waitFor(() -> main.getString(R.string.slot_booked).equals(ShadowToast.getTextOfLatestToast()));
        // Reloading the store from the backend confirms that alice's booked slot is among the
        // slots.
        GlobalShoutoutStore.getInstance().loadSlots(false, new ResponseCallback<ArrayList<Slot>>() {
            @Override public void onSuccess(ArrayList<Slot> slots) { }
            @Override public void onError(VolleyError error) { }
        });
        waitFor(() -> GlobalShoutoutStore.getInstance().isLoaded());
        assertTrue(GlobalShoutoutStore.getInstance().containsUser(ALICE));
    }
}
