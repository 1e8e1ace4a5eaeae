/*
 * Lazily created singleton that keeps one UserListLoader per MyAccount, created on first request,
 * and a cache of whitelist user lists keyed by user id. preloadList fetches a whitelist on a
 * background thread and stores it on the main thread. The cached-list getters return a new,
 * unstored empty list when nothing is cached. For that reason the add and remove methods put the
 * list back afterwards, which makes a first change persist.
 */
package com.dalnera.followcop.manager;

import android.support.annotation.NonNull;
import android.util.LongSparseArray;

import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.util.ThreadUtils;
import com.dalnera.followcop.util.WhitelistUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListManager {
    private static UserListManager instance = null;

    /**
     * Keyed by MyAccount, so lookups depend on MyAccount's equals and hashCode.
     */
    private Map<MyAccount, UserListLoader> accountLists;
    private LongSparseArray<List<User>> userIdLists;

    private UserListManager() {
        accountLists = new HashMap<>();
        userIdLists = new LongSparseArray<>();
    }

    public static UserListManager getInstance() {
        if (instance == null) {
            instance = new UserListManager();
        }
        return instance;
    }

    public void addAccount(MyAccount account) {
        accountLists.put(account, new UserListLoader(account.getUserId()));
    }

    public void removeAccount(MyAccount account) {
        accountLists.remove(account);
        userIdLists.remove(account.getUserId());
    }

    /**
     * Same as getList, applied to the account AccountsManager reports as current.
     */
    public UserListLoader getCurrentList() {
        final MyAccount currentAccount = AccountsManager.getInstance().getCurrentAccount();
        if (accountLists.get(currentAccount) == null) {
            accountLists.put(currentAccount, new UserListLoader(currentAccount.getUserId()));
        }
        return accountLists.get(currentAccount);
    }

    @NonNull
    public UserListLoader getList(MyAccount account) {
        if (accountLists.get(account) == null) {
            accountLists.put(account, new UserListLoader(account.getUserId()));
        }
        return accountLists.get(account);
    }

    /**
     * Does nothing once a list is cached. Two calls made before the first fetch completes each
     * start a fetch, and the later put wins.
     */
    public void preloadList(long userId) {
        if (userIdLists.get(userId) == null) {
            ThreadUtils.runInBackground(() -> {
                final List<User> whitelist = WhitelistUtils.getWhitelist(userId);
                ThreadUtils.runOnMainThread(() -> userIdLists.put(userId, whitelist));
            }, true);
        }
    }

    /**
     * Returns the live cached list, so a caller's changes alter the cache; the empty fallback is
     * not stored.
     */
    public List<User> getCachedList(long userId) {
        final List<User> list = userIdLists.get(userId);
        return list == null ? new ArrayList<>() : list;
    }

    public List<User> getCurrentCachedList() {
        final long currentUserId = AccountsManager.getInstance().getCurrentUserId();
        final List<User> list = userIdLists.get(currentUserId);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * If nothing is cached, a new list is created, the user added and the list stored by the put.
     * If a list is cached, add has already changed it and the put stores the same list again.
     */
    public void addCurrentUser(User user) {
        final List<User> currentList = getCurrentCachedList();
        currentList.add(user);

        userIdLists.put(AccountsManager.getInstance().getCurrentUserId(), currentList);
    }

    /**
     * Same write-back pattern as addCurrentUser; removal uses User.equals and does nothing if the
     * user is absent.
     */
    public void removeUserFromList(long userId, User user) {
        final List<User> cachedList = getCachedList(userId);
        cachedList.remove(user);
        userIdLists.put(userId, cachedList);
    }
}
