/*
 * Routes incoming deep links and notification taps to screens in MainActivity. handleUri reads the
 * "screen" query parameter, makes the first stored account current, and then dispatches. Some
 * screens first ask which account to use through selectAccount, whose callback sets the chosen
 * account before the screen opens. The follow slot also receives a Bundle of options parsed from
 * the link. handleNotificationIntent instead reads the screen and a user id from Intent extras,
 * and acts only when that account is found.
 */
package com.dalnera.followcop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class DeeplinkHandler {

    public static void handleUri(@NonNull Uri data, Context context) {

        // Null when the link has no screen parameter; the switch below maps that case to the
        // default branch.
        String screenName = data.getQueryParameter("screen");

        // log event
        if (!TextUtils.isEmpty(screenName)) {
            // Only links that name a screen are logged.
            Analytics.logNotificationClick(screenName);
        }

        // keep first account as default
        AccountsManager.getInstance().setCurrentAccount(AccountsManager.getInstance().getAccounts().get(0));

        // The first account has already been made current, so "my_accounts" and any unknown screen
        // keep that choice. At least one stored account is required, because get(0) above throws
        // on an empty list.
        switch (screenName != null ? screenName : "") {
            case "my_accounts":
                break;
            case "media_slot":
                selectAccount(context, account -> {
                    // A null account leaves the first account current, and the screen still opens.
                    if (account != null) AccountsManager.getInstance().setCurrentAccount(account);
                    MainActivity.openMediaSlot(context);
                });
                break;
            case "follow_slot":
                openFollowSlot(data, context);
                break;
            case "profile_visitor":
                selectAccount(context, account -> {
                    if (account != null) AccountsManager.getInstance().setCurrentAccount(account);
                    MainActivity.openProfileVisitors(context);
                });
                break;
            case "webview":
                // The page to open comes from the link's own "url" parameter.
                CommonUtils.openUrl(context, data.getQueryParameter("url"));
                break;
            case "remove_ads":
                MainActivity.openRemoveAds(context);
                break;
            // inside slots
            case "open_media_slot":
            case "open_follow_slot":
                // Both in-slot names are passed on unchanged as the screen name.
                MainActivity.openScreen(context, screenName);
                break;
            default:
                // A missing or empty screen parameter also ends up here.
                AppLogger.log("Deeplinks", "Screen not supported by deeplink");
                break;
        }
    }


    private static void openFollowSlot(Uri data, Context context) {
        // A missing parameter counts as true, so the slot opens for the current account without a
        // prompt unless the link sets it to false.
        boolean autoSelectAccount = data.getBooleanQueryParameter("autoSelectAccount", true);
        // Parsed before any prompt, so the same options reach MainActivity on either path.
        Bundle extra = parseSlotParams(data);
        if(!autoSelectAccount) {
            selectAccount(context, account -> {
                if (account != null)
                    AccountsManager.getInstance().setCurrentAccount(account);
                MainActivity.openFollowSlot(context, extra);
            });
        } else {
            MainActivity.openFollowSlot(context, extra);
        }
    }


    /**
     * Parses the follow slot params, extracts the following info from uri:
     * fetchSlots       boolean
     * days             int
     */
    @NonNull
    private static Bundle parseSlotParams(Uri data) {
        // defaults
        boolean fetchSlots = data.getBooleanQueryParameter("fetchSlots", true);
        // Used when "days" is absent or is not an integer.
        int days = 1;

        try {
            // A missing parameter passes null, which parseInt rejects with NumberFormatException.
            // So "days=7" gives 7, while no value or "days=abc" keeps 1.
            days = Integer.parseInt(data.getQueryParameter("days"));
        } catch (NumberFormatException nfe) {
            // mute
        }

        Bundle extra = new Bundle();
        extra.putBoolean("fetchSlots", fetchSlots);
        extra.putInt("days", days);
        return extra;
    }

    public static void handleNotificationIntent(@NonNull Intent data, Context context) {
        // this is intent from notification

        Bundle args = data.getExtras();
        if (args != null) {
            String screenName = args.getString("screen");
            long userId = args.getLong("user_id", -1);
            // Both extras are required; -1 stands for a missing user id.
            if (screenName != null && userId != -1) {
                MyAccount account = AccountsManager.getInstance().findAccountById(userId);
                // An id that matches no stored account does nothing at all.
                if (account != null) {
                    AccountsManager.getInstance().setCurrentAccount(account);

                    if (screenName.equals("follow_slot")) {
                        // Opens with an empty Bundle, while the deep link path passes parsed
                        // options.
                        MainActivity.openFollowSlot(context, new Bundle());
                    } else if (screenName.equals("media_slot")) {
                        MainActivity.openMediaSlot(context);
                    }
                }

            }

        }
    }

    public interface AccountCallback {
        void onAccountSelected(@Nullable MyAccount myAccount);
    }

    public static void selectAccount(Context context, AccountCallback callback) {

        // With exactly one account, the callback runs at once and no dialog is shown.
        if (AccountsManager.getInstance().getAccounts().size() == 1) {
            // auto select
            callback.onAccountSelected(AccountsManager.getInstance().getAccounts().get(0));

        } else {

            List<String> usernames = new ArrayList<>();

            for (MyAccount account : AccountsManager.getInstance().getAccounts()) {
                usernames.add(account.getUsername());
            }

            new MaterialDialog.Builder(context)
                    .title("Select an account")
                    .items(usernames)
                    .itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                        // The chosen position is mapped back to an account through its username,
                        // so the callback can receive null if no account matches that name.
                        MyAccount anAccount = AccountsManager.getInstance().findAccountByUsername(usernames.get(which));
                        callback.onAccountSelected(anAccount);
                        return true;
                    }).positiveText("Select Account").show();
        }
    }
}
