/*
 * Static steps that the screen tests chain together: log in through the app's client, open
 * FeatureActivity at a position, find the shown fragment's list, lay it out and pick rows, then
 * read and press the latest dialog and collect the intents started. Every step that sets off work
 * ends in AppTestCase.waitFor, so the main looper has run before the test reads state.
 */
package com.dalnera.followcop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the slot, settings and dashboard tests: log in, open screens, tap rows. */
public final class ScreenDriver {

    /** For Api calls made as set-up, whose answers the test reads from the backend. */
    public static final ResponseCallback<JSONObject> IGNORE = new ResponseCallback<JSONObject>() {
        @Override public void onSuccess(JSONObject result) { }
        @Override public void onError(VolleyError error) { }
    };

    private ScreenDriver() {
    }

    /** Logs in through the app's client and waits until the account is the current one. */
    public static void logIn(String username, String password) {
        // The login callback is ignored. Success is found by polling the accounts manager, which
        // must hold the saved account and have made it current.
        InstagramHttpClient.getInstance().loginAsync(username, password, response -> { });
        AccountsManager accounts = AccountsManager.getInstance();
        AppTestCase.waitFor(() -> accounts.getAccounts() != null && accounts.findAccountByUsername(username) != null
                && username.equals(accounts.getCurrentAccount().getUsername()));
    }

    public static FeatureActivity open(int position, String source) {
        // position selects what FeatureActivity shows; source is added only when given, so a null
        // leaves the extra absent rather than set to null.
        Intent intent = new Intent(App.context, FeatureActivity.class).putExtra("position", position);
        if (source != null) {
            intent.putExtra("source", source);
        }
        // setup takes the activity through create, start and resume, so its fragment exists when
        // this returns.
        return Robolectric.buildActivity(FeatureActivity.class, intent).setup().get();
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The recyclerView of the fragment the activity shows. */
    public static RecyclerView listOf(FragmentActivity activity) {
        return shown(activity).getView().findViewById(R.id.recyclerView);
    }

    public static int count(RecyclerView list) {
        // -1 tells a list with no adapter apart from an empty one, and it makes rowNamed's loop
        // run zero times.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays the whole list out and returns the view of the row at position. */
    public static View row(RecyclerView list, int position) {
        // An exact 1080 by 20000 pixels makes the list bind every row that fits in that height; a
        // position beyond those rows has no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the whole list out and returns the row whose feature_name reads name, or null. */
    public static View rowNamed(RecyclerView list, String name) {
        // count is read and the list is laid out again on every pass; rows without a feature_name
        // view are skipped.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.feature_name) != null && name.equals(text(row, R.id.feature_name))) {
                return row;
            }
        }
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static Dialog dialog() {
        // The most recent dialog Robolectric recorded, which need not still be showing.
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the showing alert dialog (platform or support). */
    public static String message() {
        // android.R.id.message is the message view id in both the platform and the support alert
        // layouts.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the showing alert dialog. */
    public static void press(int which) {
        Dialog dialog = dialog();
        // The support AlertDialog does not extend the platform one, so each kind needs its own
        // cast to reach getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        AppTestCase.waitFor(() -> true);
    }

    /** Picks a row of the showing single-choice MaterialDialog and confirms it. */
    public static void choose(int index) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        // The selection is set directly, then the positive button applies it.
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppTestCase.waitFor(() -> true);
    }

    /** The last activity intent started since the previous call, or null. */
    public static Intent lastStarted() {
        Intent last = null;
        Intent next;
        // Drains the queue of started intents, so each call only sees activities started since the
        // previous call; earlier intents are discarded.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }
}
