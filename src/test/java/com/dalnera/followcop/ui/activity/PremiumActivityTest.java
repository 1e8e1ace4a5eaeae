/*
 * Drives the premium screen from the dashboard's pro row. The activity started for a result is
 * captured, PremiumActivity is built from its intent, a button is tapped, and the result code is
 * fed back to MainActivity. An unpaid purchase answers 200 and leaves premium off. A restore after
 * Billing.setPaidForTest answers 300, turns premium on and trims the dashboard. A purchase attempt
 * on an account that is already premium only shows a toast and cancels.
 */
package com.dalnera.followcop.ui.activity;

import static com.dalnera.followcop.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import billing.Billing;

public class PremiumActivityTest extends AppTestCase {

    /** Opens premium from the dashboard row, taps a button and hands the result back. */
    private static int tapInPremium(MainActivity main, RecyclerView dashboard, int button) {
        rowNamed(dashboard, main.getString(R.string.get_pro_version)).performClick();
        // The same intent object is later handed to receiveResult, which uses it to match the
        // result to MainActivity's pending request.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        premium.findViewById(button).performClick();
        // Every tapped button must finish the screen, so that its result code is final when it is
        // read.
        assertTrue(premium.isFinishing());
        int result = shadowOf(premium).getResultCode();
        shadowOf(main).receiveResult(intent, result, null);
        // The always-true condition is used only so that waitFor lets MainActivity handle the
        // result before the caller asserts.
        waitFor(() -> true);
        return result;
    }

    @Test
    public void purchaseAndRestoreGoThroughBilling() {
        logIn("alice.main", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView dashboard = main.findViewById(R.id.user_analytics_rv);
        // The rows are counted while unpaid, so that the later count can be checked relative to
        // this one.
        int rows = count(dashboard);

        // Unpaid: the purchase is asked for and nothing changes.
        assertEquals(200, tapInPremium(main, dashboard, R.id.become_pro));
        assertFalse(App.getInstance().isPremium());

        Billing.setPaidForTest("remove_ads");
        assertEquals(300, tapInPremium(main, dashboard, R.id.restore_purchases));
        assertTrue(App.getInstance().isPremium());
        // The dashboard drops its five ad rows and the pro row.
        assertEquals(rows - 6, count(dashboard));
        assertNull(rowNamed(dashboard, main.getString(R.string.get_pro_version)));

        // The pro row is gone by now, so premium is opened directly.
        main.openPremium();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        premium.findViewById(R.id.become_pro).performClick();
        assertEquals(main.getString(R.string.pro_version_present), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(premium).getResultCode());
    }
}
