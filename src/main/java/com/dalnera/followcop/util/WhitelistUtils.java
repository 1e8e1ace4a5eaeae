/*
 * Keeps the per-account whitelist in FollowbackDatabase in step with UserListManager. Adds and
 * removes go to the store first and are copied into UserListManager only when the store reports
 * success. updateWhitelistInfo refreshes stored entries from the current following list on
 * BackgroundExecutor. The refresh and addToWhitelist act on AccountsManager's current user, while
 * the other methods take the account id as a parameter.
 */
package com.dalnera.followcop.util;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.dalnera.followcop.App;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.BackgroundExecutor;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;

import java.util.List;

public class WhitelistUtils {

    // updates the stored info of whitelisted users
    public static void updateWhitelistInfo() {
        // Returns at once; the refresh runs later on the executor's thread.
        BackgroundExecutor.getInstance().submit(() -> refreshWhitelistUsers());
    }

    /**
     * Refresh whitelist from {@link com.dalnera.followcop.manager.UserListManager}
     */
    private static void refreshWhitelistUsers() {

        try {
            List<User> whitelistedUsers = FollowbackDatabase.asWhitelistStore()
                    .getWhitelist(AccountsManager.getInstance().getCurrentUserId());

            List<User> userList = UserListManager.getInstance().getCurrentList().getFollowing();

            if (userList != null) {
                // store the latest data of whitelisted users found in the following list
                for (User user : whitelistedUsers) {
                    // indexOf matches with equals; whitelisted users who are no longer followed
                    // are skipped and keep their stored data.
                    int index = userList.indexOf(user);

                    if (index != -1) {
                        User u = userList.get(index);
                        // Writes the following list's copy of the user to the store for the
                        // current account.
                        FollowbackDatabase.asWhitelistStore()
                                .addToWhitelist(AccountsManager.getInstance().getCurrentUserId(), u);
                    }
                }
                AppLogger.log("WHITELIST_UTILS", "Whitelist users info updated in DB.");
            }

        } catch (Exception e) {
            // Any failure is reported to Crashlytics and swallowed, since the caller has already
            // returned.
            Crashlytics.logException(e);
        }

    }

    /**
     * Add the user to whitelist.
     */
    public static boolean addToWhitelist(@NonNull User user) {
        boolean added = false;
        long userId = AccountsManager.getInstance().getCurrentUserId();
        List<User> whitelist = FollowbackDatabase.asWhitelistStore().getWhitelist(userId);

        // limit the whitelist size
        int usersCount = 0;

        if (whitelist != null) {
            // A null whitelist counts as empty.
            usersCount = whitelist.size();
        }

        // The cap compares App.maxActionsPerDay with the current size: with 3 stored users, the
        // add goes ahead only if the cap is above 3.
        if (usersCount < App.maxActionsPerDay) {
            // Logged on every attempt under the cap, before it is known whether the store accepted
            // the user.
            Analytics.logCountEventFrom("Add to Whitelist", usersCount, "Non_Followers");
            // add to whitelist
            added = FollowbackDatabase.asWhitelistStore().addToWhitelist(userId, user);
            // UserListManager gets the user only after the store confirms the add.
            if (added) {
                // add to userlist
                UserListManager.getInstance().addCurrentUser(user);
            }
        }

        return added;
    }

    /**
     * Returns a list of whitelisted users.
     */
    public static List<User> getWhitelist(long userId) {
        return FollowbackDatabase.asWhitelistStore().getWhitelist(userId);
    }

    /**
     * Removes the user from whitelist.
     */
    public static boolean removeFromWhitelist(long userId, User user) {
        boolean deleted = FollowbackDatabase.asWhitelistStore().removeFromWhitelist(userId, user);
        if (deleted) {
            // UserListManager is updated only after the store confirms the delete.
            UserListManager.getInstance().removeUserFromList(userId, user);
        }
        return deleted;
    }

    /**
     * Clears the whitelist for supplied user.
     */
    public static void clearWhitelist(long userId) {
        // Only the store is cleared; unlike add and remove, this method does not call
        // UserListManager.
        FollowbackDatabase.asWhitelistStore().clearWhitelist(userId);
    }

}
