/*
 * Seeds the backend with raw HTTP POSTs: a slot for 1000001 with two profile visitors, and a slot
 * for 1000002 with none. It then opens feature screen 4 for three accounts. For the first account,
 * a failing backend gives an error message, and a retry lists the visitors. The second account
 * sees the no-visitor message. An account without a slot gets a booking prompt, whose button
 * switches the screen to GlobalShoutoutFragment.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.logIn;
import static com.dalnera.followcop.ScreenDriver.open;
import static com.dalnera.followcop.ScreenDriver.shown;
import static com.dalnera.followcop.ScreenDriver.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.globalshoutout.GlobalShoutoutFragment;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ProfileVisitorFragmentTest extends SignedInTestCase {

    @Test
    public void visitorsOfABookedSlotAfterARetryElseABookingPrompt() throws Exception {
        // These posts go straight to the backend, before any login, so no app state is involved in
        // seeding.
        post("/BookSlot", "{\"user_id\":1000001,\"user_name\":\"alice.main\",\"purchase_time\":3}");
        post("/ProfileVisitor/Save", "{\"user_id\":1000001,\"slot_id\":1,\"visitor_id\":1000002,"
                + "\"visitor_user_name\":\"bob.mutual\",\"visitor_full_name\":\"Bob Mutual\"}");
        post("/ProfileVisitor/Save", "{\"user_id\":1000001,\"slot_id\":1,\"visitor_id\":1000003,"
                + "\"visitor_user_name\":\"carol.fan\",\"visitor_full_name\":\"Carol Fan\"}");
        post("/BookSlot", "{\"user_id\":1000002,\"user_name\":\"bob.mutual\",\"purchase_time\":3}");
        logIn("alice.main", "alice-pass-1");

        // With the backend failing, the screen shows the generic retry message instead of a list.
        backend.setFailing(true);
        FeatureActivity activity = open(4, null);
        TextView message = activity.findViewById(R.id.tv_empty_state);
        TextView button = activity.findViewById(R.id.tv_btn_empty_state);
        // The message starts out empty, so any text means that loading has ended.
        waitFor(() -> message.getText().length() > 0);
        assertEquals(activity.getString(R.string.something_went_wrong_please_try_again), message.getText().toString());

        backend.setFailing(false);
        // The retry goes through the same button that the empty state offers.
        button.performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_state).getVisibility());
        // two section headers, two visitors of the running slot
        assertEquals(4, count(list));
        assertEquals("carol.fan", ((TextView) row(list, 2).itemView.findViewById(R.id.tv_account_username)).getText().toString());

        // another account with a slot sees its own visitors, none, not the cached ones of Alice
        logIn("bob.mutual", "bob-pass-2");
        FeatureActivity bobs = open(4, null);
        TextView none = bobs.findViewById(R.id.tv_empty_state);
        waitFor(() -> none.getText().length() > 0);
        // The account has a slot but no visitors, so it gets no_visitor_msg, not the booking
        // prompt.
        assertEquals(bobs.getString(R.string.no_visitor_msg), none.getText().toString());

        logIn("carol.fan", "carol-pass-3");
        FeatureActivity other = open(4, null);
        TextView prompt = other.findViewById(R.id.tv_empty_state);
        waitFor(() -> prompt.getText().length() > 0);
        // An account without a booked slot is asked to book one.
        assertEquals(other.getString(R.string.book_slot_profile_visitor), prompt.getText().toString());
        other.findViewById(R.id.tv_btn_empty_state).performClick();
        // The fragment swap happens asynchronously, so it is waited for before being asserted.
        waitFor(() -> shown(other) instanceof GlobalShoutoutFragment);
        assertTrue(shown(other) instanceof GlobalShoutoutFragment);
    }

    /**
     * Sends the JSON body as one POST. The output stream is closed before getResponseCode, which
     * completes the request and reads the status. Asserting 200 stops the test at once if the
     * seeding fails.
     */
    private static void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
