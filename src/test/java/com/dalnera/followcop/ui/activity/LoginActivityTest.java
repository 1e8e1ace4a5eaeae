/*
 * Drives LoginActivity through the migration notice, the form's empty-password check, the
 * wrong-password and two-factor answers, a successful login and a second opening. fillForm opens
 * the form dialog and types into it; submit also taps login and returns the alert text through
 * latestAlert, which dismisses the alert so the next lookup finds the next dialog. AppPreferences
 * and AccountsManager hold the saved accounts that the asserts read.
 */
package com.dalnera.followcop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ScreenDriver;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.util.AppPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void loginShowsEachAnswerAndSavesTheAccount() {
        // Data of an older install: the user is told, and the migration clears it once.
        AppPreferences.getInstance().putLong("userId", 42L);
        // The stored userId marks data of an older install, so the screen shows the migration
        // message.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(activity.getString(R.string.migration_message), latestAlert());
        waitFor(() -> AppPreferences.getInstance().isMigrated());
        // The default -1 comes back, so the old userId was removed.
        assertEquals(-1L, AppPreferences.getInstance().getUserId(-1L));

        Dialog form = fillForm(activity, "alice.main", "");
        form.findViewById(R.id.login).performClick();
        // An empty password only sets the field's error; the form stays open and no login is sent.
        assertEquals(activity.getString(R.string.error), ((EditText) form.findViewById(R.id.password)).getError());
        assertTrue(form.isShowing());

        String tfa = activity.getString(R.string.tfa_login_message);
        // The server's error message is shown as it stands.
        assertEquals("The password you entered is incorrect. Please try again.", submit(activity, "alice.main", "wrong"));
        // A two-factor account and a checkpoint account both get the same two-factor message.
        assertEquals(tfa, submit(activity, "grace.twofactor", "grace-pass-7"));
        assertEquals(tfa, submit(activity, "heidi.checkpoint", "heidi-pass-8"));

        fillForm(activity, "alice.main", "alice-pass-1").findViewById(R.id.login).performClick();
        // Success finishes the login screen and starts the accounts screen.
        waitFor(activity::isFinishing);
        assertEquals(MyAccountsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice.main", AccountsManager.getInstance().findAccountById(1000001L).getUsername());
        assertEquals(1, AppPreferences.getInstance().loadAccounts().size());

        // Opened again (add account), the login screen leaves the saved account alone.
        Robolectric.buildActivity(LoginActivity.class).setup();
        AtomicBoolean queuedAfter = new AtomicBoolean();
        // This task runs on AsyncTask's serial executor only after tasks queued before it, so once
        // it has run the second screen's queued work is done and the count check cannot race it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> queuedAfter.set(true));
        waitFor(queuedAfter::get);
        assertEquals(1, AppPreferences.getInstance().loadAccounts().size());
    }

    private static Dialog fillForm(LoginActivity activity, String username, String password) {
        // The button opens the login form as a dialog.
        activity.findViewById(R.id.login_with_instagram).performClick();
        // The form's views attach to its window before the user can tap them.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.username)).setText(username);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        return form;
    }

    /** Submits the form and returns the message the screen answers with. */
    private static String submit(LoginActivity activity, String username, String password) {
        // The answer arrives asynchronously, so the wait below polls for the alert.
        fillForm(activity, username, password).findViewById(R.id.login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return latestAlert();
    }

    private static String latestAlert() {
        String message = ScreenDriver.message();
        // Dismissed so that the next ShadowDialog lookup finds the next dialog, not this alert.
        ScreenDriver.dialog().dismiss();
        return message;
    }
}
