/*
 * Tests the accounts screen MyAccountsActivity: two saved accounts with follower counts and the
 * change since they were last seen, ads from the remote config listed after them, opening an
 * account, the two-account limit, removal with confirmation, adding an account and switching the
 * language. A class-wide HttpServer from RemoteConfigServer serves the config for every test and
 * is stopped after the last one.
 */
package com.dalnera.followcop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.api.RemoteConfigServer;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.util.LanguageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyAccountsActivityTest extends AppTestCase {

    private static HttpServer remoteConfig;

    @BeforeClass
    public static void serveAds() throws Exception {
        // app_config's value is itself a JSON string holding the ads list, hence the doubled
        // escaping of its quotes.
        remoteConfig = RemoteConfigServer.serve("{\"app_config\": \"{\\\"ads\\\": ["
                + "{\\\"title\\\": \\\"Get likes\\\", \\\"action_text\\\": \\\"Open\\\", \\\"action_url\\\": \\\"https://www.app.example/likes\\\"},"
                + "{\\\"title\\\": \\\"Find fans\\\", \\\"action_text\\\": \\\"Open\\\", \\\"action_url\\\": \\\"https://www.app.example/fans\\\"}]}\"}");
    }

    @AfterClass
    public static void stopAds() {
        RemoteConfigServer.stop(remoteConfig);
    }

    @Test
    public void accountsAreListedOpenedRemovedAddedAndTheLanguageChanges() {
        ScreenDriver.logIn("alice.main", "alice-pass-1");
        ScreenDriver.logIn("erin.mutual", "erin-pass-5");
        // The ads must be in the config before the screen is built, or it would list only the
        // accounts.
        waitFor(() -> ConfigManager.getInstance().getConfig().getAds().size() == 2);
        // User 1000004 follows Alice and stops following Erin, giving +1 and -1 on their rows.
        instagram.setFollowing(1000004L, 1000001L, true);
        instagram.setFollowing(1000004L, 1000005L, false);

        ActivityController<MyAccountsActivity> screen = Robolectric.buildActivity(MyAccountsActivity.class).setup();
        MyAccountsActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> "-1".equals(text(list, 1, R.id.tv_followers_gained)));
        // Four rows: the two accounts first, then the two ads in the config's order.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("alice.main", text(list, 0, R.id.tv_account_username));
        assertEquals("5", text(list, 0, R.id.tv_followers_count));
        assertEquals("+1", text(list, 0, R.id.tv_followers_gained));
        assertEquals("2", text(list, 1, R.id.tv_followers_count));
        assertEquals("Get likes", text(list, 2, R.id.tv_title));
        assertEquals("Find fans", text(list, 3, R.id.tv_title));

        ScreenDriver.row(list, 1).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertEquals(1000005L, AccountsManager.getInstance().getCurrentAccount().getUserId());

        // With two accounts saved, menu item 1 (add account) only toasts the limit.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(activity.getString(R.string.max_accounts_reached, 2), ShadowToast.getTextOfLatestToast());

        ScreenDriver.row(list, 0).findViewById(R.id.iv_delete).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove alice.main from this app?", confirm.getContentView().getText().toString());
        // Confirming removes Alice from AccountsManager and her row from the list, leaving Erin
        // and the two ads.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(AccountsManager.getInstance().findAccountById(1000001L));
        assertEquals(3, list.getAdapter().getItemCount());

        // With one account left the same menu item opens the login screen.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));

        shadowOf(activity).clickMenuItem(2);
        MaterialDialog languages = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Waits for the language list to bind; the row at position 1 sets the language code to pt.
        waitFor(() -> languages.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        languages.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("pt", LanguageUtils.getLanguageCode());
        // the screen is recreated in Portuguese
        waitFor(() -> true);
        // The options menu of the recreated screen has its title in Portuguese.
        assertEquals("Adicionar conta", shadowOf(screen.get()).getOptionsMenu().findItem(1).getTitle().toString());
    }

    /**
     * Binds the row at the position and returns the text of the view with that id.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ScreenDriver.text(ScreenDriver.row(list, position), id);
    }

    private static String nextStarted(MyAccountsActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
