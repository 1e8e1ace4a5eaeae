/*
 * Singleton that holds the saved accounts loaded from AppPreferences and tracks the current
 * account, writing both back to preferences on every change. init loads the list and must run
 * before the methods that read accounts directly; getCurrentAccount and preloadAll call it lazily.
 * refreshAllAccountsAsync runs on a single background thread and fetches each account's full
 * profile once per init. It copies the profile fields into the MyAccount, saves the list, and
 * posts AccountsChangedEvent on the main thread if any account was processed. Calling init again
 * resets both the current account and the record of refreshed accounts.
 */
package com.dalnera.followcop.manager;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.dalnera.followcop.App;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.events.AccountsChangedEvent;
import com.dalnera.followcop.model.FullUser;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.notifications.NotificationExtras;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.ThreadUtils;
import com.dalnera.followcop.visitor.VisitorCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountsManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile AccountsManager instance = null;
    /**
     * Copy-on-write, so the refresh task can iterate the list while another thread adds or removes
     * accounts without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MyAccount> accounts;
    private MyAccount currentAccount;
    /**
     * A single thread makes overlapping refreshAllAccountsAsync calls run one after another
     * instead of fetching concurrently.
     */
    private ExecutorService executor;
    /**
     * Maps user id to true once that account has been processed since the last init; only true is
     * ever stored.
     */
    private Map<Long, Boolean> updatedAccounts;
    private boolean initialized;

    public static AccountsManager getInstance() {
        if (instance == null) {
            synchronized (AccountsManager.class) {
                if (instance == null) {
                    instance = new AccountsManager();
                }
            }
        }
        return instance;
    }

    private AccountsManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Reloads the accounts and forgets both the cached current account and which accounts were
     * refreshed, so the next refresh processes every account again.
     */
    public void init() {
        AppLogger.log("ACCOUNTS_MANAGER", "init()");
        initialized = true;
        accounts = AppPreferences.getInstance().loadAccounts();
        updatedAccounts = new ConcurrentHashMap<>();
        currentAccount = null;
    }

    private void saveAccounts() {
        AppLogger.log("ACCOUNTS_MANAGER", "saveAccounts()");
        AppPreferences.getInstance().saveAccounts(accounts);
    }

    /**
     * Appends without checking for duplicates, persists the whole list, then asks
     * NotificationExtras to send the FCM token for the new user id.
     */
    public void addAccount(MyAccount account) {
        AppLogger.log("ACCOUNTS_MANAGER", "putAccount()");
        accounts.add(account);
        AppPreferences.getInstance().saveAccounts(accounts);
        NotificationExtras.INSTANCE.sendFcmToken(account.getUserId());
    }

    public void sendFcmToken(long userId) {
        NotificationExtras.INSTANCE.sendFcmToken(userId);
    }

    public void preloadAll() {
        if (!initialized) {
            init();
        }

        if (hasAccounts()) {
            for (MyAccount account : accounts) {
                NotificationExtras.INSTANCE.sendFcmToken(account.getUserId());
            }
        }
    }

    /**
     * Removes by equals and persists the list, then deletes the stored access token for that user
     * id; the current account is left unchanged even if it was this one.
     */
    public void removeAccount(MyAccount account) {
        accounts.remove(account);
        AppPreferences.getInstance().saveAccounts(accounts);
        AppPreferences.getInstance().removeAccessToken(account.getUserId());
    }

    public CopyOnWriteArrayList<MyAccount> getAccounts() {
        return accounts;
    }

    public boolean hasAccounts() {
        return !accounts.isEmpty();
    }

    /**
     * Linear scan that returns the first account with this id, or null.
     */
    @Nullable
    public MyAccount findAccountById(long userId) {
        MyAccount foundAccount = null;
        for (MyAccount account : accounts) {
            if (account.getUserId() == userId) {
                foundAccount = account;
                break;
            }
        }
        return foundAccount;
    }

    /**
     * Exact, case-sensitive match via the account's username equals.
     */
    @Nullable
    public MyAccount findAccountByUsername(String userName) {
        MyAccount foundAccount = null;
        for (MyAccount account : accounts) {
            if (account.getUsername().equals(userName)) {
                foundAccount = account;
                break;
            }
        }
        return foundAccount;
    }

    /**
     * Resolves the current account in order: cached field, then the one saved in preferences, then
     * the first saved account. With no saved current account and an empty list, accounts.get(0)
     * throws IndexOutOfBoundsException.
     */
    public MyAccount getCurrentAccount() {
        if (!initialized) {
            init();
        }

        if (currentAccount == null) {
            currentAccount = AppPreferences.getInstance().getCurrentAccount();
        }

        if (currentAccount == null) {
            currentAccount = accounts.get(0);
        }
        return currentAccount;
    }

    public Long getCurrentUserId() {
        return getCurrentAccount().getUserId();
    }

    /**
     * The cache is kept only when both accounts are non-null and share an id. For example,
     * switching from user 5 to user 5 keeps it, while switching to user 7 or to null clears it.
     */
    public void setCurrentAccount(MyAccount account) {
        if (account == null || currentAccount == null || account.getUserId() != currentAccount.getUserId()) {
            // The visitor cache holds one account's visitors.
            VisitorCache.getInstance().clearCache();
        }
        currentAccount = account;
        AppPreferences.getInstance().saveCurrentAccount(account);
    }

    public void refreshAllAccountsAsync() {
        executor.submit(() -> {
            boolean anyRefreshed = false;
            for (MyAccount account : accounts) {
                // A missing entry also means the account has not been processed since init.
                final boolean shouldUpdateAccount = updatedAccounts.get(account.getUserId()) == null
                    || !updatedAccounts.get(account.getUserId());
                if (shouldUpdateAccount) {
                    AppLogger.log("ACCOUNTS_MANAGER", "updating account: " + account.getUsername());
                    refreshAccountDetails(account);
                    // Marked even when the profile fetch returned null, so that account is not
                    // retried until init resets the map.
                    updatedAccounts.put(account.getUserId(), true);
                    anyRefreshed = true;
                }
            }
            if (anyRefreshed) {
                // The event is posted on the main thread, because the refresh runs on the executor
                // thread.
                ThreadUtils.runOnMainThread(
                    () -> App.eventBus.post(new AccountsChangedEvent())
                );
            }
        });
    }

    @WorkerThread
    private void refreshAccountDetails(MyAccount account) {
        final FullUser fullUser = InstagramHttpClient.getInstance().getFullUser(account.getUserId());
        if (fullUser != null) {
            // Must run before setFollower_count overwrites the stored count, or the computed gain
            // would always be zero.
            account.setFollowersGained(computeFollowersGained(fullUser, account));
            account.setFullname(fullUser.full_name);
            account.setUsername(fullUser.username);
            account.setProfilePicUrl(fullUser.profile_pic_url);
            account.setFollower_count(fullUser.follower_count);
            account.setFollowing_count(fullUser.following_count);
            account.setMedia_count(fullUser.media_count);
            account.setBio(fullUser.biography);
            AppLogger.log("ACCOUNTS_MANAGER", "account details updated for: " + account.getUsername());
            // Saves the whole list after each updated account, so earlier updates persist even if
            // a later fetch fails.
            saveAccounts();
        }
    }

    /**
     * A stored count of zero is treated as having no baseline. For example, stored 120 and fetched
     * 125 gives 5, while stored 0 gives 0.
     */
    private int computeFollowersGained(FullUser fullUser, MyAccount myAccount) {
        if (myAccount.getFollower_count() != 0) {
            return fullUser.follower_count - myAccount.getFollower_count();
        }
        return 0;
    }

    /**
     * The Long is unboxed because the other operand is a primitive, so this compares values, not
     * references.
     */
    public boolean isCurrentAccount(long userId) {
        return userId == getCurrentUserId();
    }
}
