/*
 * Opens the MainActivity dashboard and taps each link row. Each tap is checked through the toast
 * it shows or the intent it last started. The follow-us row is gated on the follower lists being
 * loaded: during a refresh it only asks the user to wait, and after loading it makes ALICE follow
 * SAMPLE_PROFILE. The rate, share, group and companion rows open store, chooser or web intents.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Dashboard rows 16, 23, 22, 24 and 21: follow us, rate, share, Facebook group, companion app. */
public class MainFragmentLinkRowsTest extends AppTestCase {
    /**
     * SAMPLE_PROFILE is the account that the follow-us row follows, as the asserts below show.
     */
    private static final long ALICE = 1000001L, SAMPLE_PROFILE = 1000000001L;

    @Test
    public void followUsRateShareGroupAndCompanionAppRows() {
        logIn("alice.main", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView dashboard = main.findViewById(R.id.user_analytics_rv);
        View progress = main.findViewById(R.id.progress_layout);
        // The initial load must end before any row is tapped.
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The result is dropped. The call comes before any tap, so that later lastStarted() checks
        // concern the rows' intents.
        lastStarted();

        // Follow us waits for the lists: tapped right after a refresh it only asks to wait.
        row(dashboard, 0).findViewById(R.id.tv_refresh).performClick();
        rowNamed(dashboard, main.getString(R.string.follow_us)).performClick();
        assertEquals(main.getString(R.string.generic_data_loading_msg), ShadowToast.getTextOfLatestToast());
        // Once loading ends, the follow has still not happened, because the only tap came during
        // loading.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertFalse(instagram.follows(ALICE, SAMPLE_PROFILE));
        rowNamed(dashboard, main.getString(R.string.follow_us)).performClick();
        assertEquals(main.getString(R.string.follow_us_success_msg), ShadowToast.getTextOfLatestToast());
        // The success toast appears before the follow is seen, so the follow itself is waited for.
        waitFor(() -> instagram.follows(ALICE, SAMPLE_PROFILE));

        rowNamed(dashboard, main.getString(R.string.rate_us)).performClick();
        assertEquals("market://details?id=com.dalnera.followcop", lastStarted().getDataString());

        rowNamed(dashboard, main.getString(R.string.share_app)).performClick();
        Intent share = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. Only a prefix is checked, and
        // the assert message prints the full text on failure.
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(main.getString(R.string.shareIntent)));

        rowNamed(dashboard, main.getString(R.string.join_fb)).performClick();
        assertEquals("https://www.facebook.com/groups/sample_group/", lastStarted().getDataString());

        // The companion app is not installed: its store page opens.
        rowNamed(dashboard, main.getString(R.string.instazoom_title)).performClick();
        assertEquals("market://details?id=com.dalnera.profilezoom", lastStarted().getDataString());
    }
}
