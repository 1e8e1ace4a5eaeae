/*
 * Checks MyAccountsActivity as the launcher. With no saved account it starts LoginActivity; with
 * one logged-in account it stays open and lists that account. The @Before step wipes preferences
 * and re-initialises AccountsManager, so neither test sees accounts left behind by the other,
 * whatever order they run in.
 */
package com.dalnera.followcop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.globalshoutout.ShoutoutUrls;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    /** The app's singletons outlive a test: start each one with nothing saved. */
    @Before
    public void forgetAccounts() {
        AppPreferences.getInstance().clearAll();
        // init runs after clearAll, so that whatever it rebuilds is read from preferences that are
        // already empty.
        AccountsManager.getInstance().init();
    }

    @Test
    public void launcherOpensLoginWhileNoAccountIsSaved() {
        MyAccountsActivity activity = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherListsTheSavedAccounts() {
        // Before logging in, confirms that ShoutoutUrls.baseUrl points at this test's backend.
        assertEquals(backend.url(), ShoutoutUrls.baseUrl);
        ScreenDriver.logIn("alice.main", "alice-pass-1");

        MyAccountsActivity activity = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        // A saved account keeps the launcher open and starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("alice.main", ScreenDriver.text(list.getChildAt(0), R.id.tv_account_username));
    }
}
