/*
 * Opens the settings screen (position 15) as Alice with two saved unfollowers and clicks all eight
 * rows in order. Each row is checked by the dialog, intent, toast or stored state it produces. The
 * order matters: row 4 clears the unfollowers seeded at the start, row 5 flips notifications and
 * relabels itself, and row 7 runs last because it removes every account and returns to login. The
 * wildcard-imported ScreenDriver helpers open the screen, find rows, read and press dialogs and
 * fetch started intents.
 */
package com.dalnera.followcop.ui.fragment;

import static com.dalnera.followcop.ScreenDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.database.FollowerStore;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.activity.LoginActivity;
import com.dalnera.followcop.util.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsFragmentTest extends AppTestCase {

    @Test
    public void everySettingsRowDoesItsAction() {
        logIn("alice.main", "alice-pass-1");
        // FollowerStore is keyed by account, so the id is needed both to seed and to check the
        // list.
        long alice = AccountsManager.getInstance().getCurrentUserId();
        // Two unfollowers are seeded so that the clear in row 4 has something to remove and its
        // isEmpty check means something.
        FollowerStore.getInstance().saveUnfollowers(Arrays.asList(new User("Carol Fan", 1000003L, "", "carol.fan"),
                new User("Dave Nofollow", 1000004L, "", "dave.nofollow")), alice);
        FeatureActivity activity = open(15, null);
        RecyclerView list = listOf(activity);
        assertEquals(8, count(list));
        assertEquals("Turn off notifications", ((TextView) row(list, 5).findViewById(R.id.text)).getText().toString());
        // The result is dropped; the call only takes whatever opening the screen started, so later
        // lastStarted() calls see just the row under test.
        lastStarted();

        // Row 0 only shows the warning dialog, which the positive button dismisses.
        row(list, 0).performClick();
        assertEquals(activity.getString(R.string.warning_msg), message());
        press(DialogInterface.BUTTON_POSITIVE);

        // Sharing is wrapped in a chooser, so the text is read from the inner intent's EXTRA_TEXT.
        // The assert also prints that text if it fails.
        row(list, 1).performClick();
        Intent share = lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith(" https://play.google.com/store/apps/details?id=com.dalnera.followcop"));

        row(list, 2).performClick();
        assertEquals("market://details?id=com.dalnera.followcop", lastStarted().getDataString());

        // No email app on the device: contact falls back to the Instagram profile.
        row(list, 3).performClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("Send us a message on Instagram", ShadowToast.getTextOfLatestToast());
        assertEquals("https://instagram.com/_u/sample_profile", lastStarted().getDataString());

        // Row 4 asks for confirmation. Only after the positive button is the seeded list empty and
        // the toast shown.
        row(list, 4).performClick();
        assertEquals("Clear this list?", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(FollowerStore.getInstance().loadNewUnfollowers(alice).isEmpty());
        assertEquals("List cleared", ShadowToast.getTextOfLatestToast());

        // The row is fetched again after the click so the label is read from the rebound view,
        // which now offers the opposite action.
        row(list, 5).performClick();
        assertFalse(AppPreferences.getInstance().getNotificationToggle());
        assertEquals("Turn on notifications", ((TextView) row(list, 5).findViewById(R.id.text)).getText().toString());

        row(list, 6).performClick();
        assertEquals("https://faq.example/", lastStarted().getDataString());

        row(list, 7).performClick();
        assertEquals(activity.getString(R.string.remove_all_data_text), message());
        press(DialogInterface.BUTTON_POSITIVE);
        // A one-slot array holds the intent because a lambda cannot assign a local. The start is
        // asynchronous, so the loop polls until lastStarted() returns something.
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = lastStarted()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue(AccountsManager.getInstance().getAccounts().isEmpty());
    }
}
