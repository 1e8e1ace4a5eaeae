/*
 * Wraps the app-private SharedPreferences file named "prefs" behind one eagerly built instance,
 * offering typed getters and setters plus fixed keys for accounts, tokens, feature flags and
 * timestamps. The instance is created when the class loads, using App.context, so App.context must
 * already be set by then. Most methods look the file up again through the stored application
 * context, while a few read the prefs field captured in the constructor; both refer to the same
 * file. Writes go through commit, which finishes before returning, except putBoolean and
 * setNewUser, which use apply.
 */
package com.dalnera.followcop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.dalnera.followcop.App;
import com.dalnera.followcop.model.MyAccount;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppPreferences {

    private Context context;
    /**
     * Built during class initialisation, so the first use of AppPreferences anywhere runs the
     * constructor with whatever App.context holds at that moment.
     */
    private static final AppPreferences instance = new AppPreferences(App.context);
    private SharedPreferences prefs;

    public static AppPreferences getInstance() {
        return instance;
    }


    private AppPreferences(Context context) {
        // Keeps the application context rather than the one passed in, so the static singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        // Cached handle that isMigrated, isTrackingRu, isTrackingRf, getCurrentAccount and
        // isNewUser read directly.
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to disk before returning; its boolean result is not passed back to the
        // caller.
        editor.commit();
    }

    public void putStringSet(String key, Set<String> set) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putStringSet(key, set);
        editor.commit();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getStringSet(key, defaultValues);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // used by the other setters; a read right after this still sees the new value.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }


    public long getUserId(long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Reads the fixed key "userId" and returns the caller's default when that key is absent.
        return prefs.getLong("userId", defaultValue);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }


    public void putInt(String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public void saveAccounts(CopyOnWriteArrayList<MyAccount> myAccounts) {
        // A null list writes nothing, so any previously saved accounts stay in place.
        if (myAccounts != null) {
            // Each account becomes one JSON string; two accounts with identical JSON collapse into
            // a single entry.
            Set<String> accountsSerialized = new LinkedHashSet<>();
            for (MyAccount account : myAccounts) {
                accountsSerialized.add(MyAccount.toJson(account).toString());
            }

            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            // The whole set replaces the stored one, so accounts left out of the list are gone on
            // the next load.
            editor.putStringSet("accounts", accountsSerialized);
            editor.commit();
        }
    }

    public CopyOnWriteArrayList<MyAccount> loadAccounts() {
        // returns a empty set in default
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // With nothing saved, the default empty set produces an empty list, never null.
        Set<String> accountsSerialized = prefs.getStringSet("accounts", new LinkedHashSet<String>());

        CopyOnWriteArrayList<MyAccount> accounts = new CopyOnWriteArrayList<>();
        // deserialize accounts
        for (String accountDetails : accountsSerialized) {
            // Each stored string is parsed on its own, giving one account per entry.
            accounts.add(MyAccount.fromJSON(accountDetails));
        }

        return accounts;
    }

    public void saveToken(String token, long userId) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Keyed per user: userId 42 stores under "token_42", and getToken returns null when that
        // key is missing.
        editor.putString("token_" + userId, token);
        editor.commit();
    }

    public String getToken(long userId) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getString("token_" + userId, null);
    }

    public void saveAccessToken(long userId, String token) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Uses a different key scheme from saveToken (userId 42 gives "access_token42"), so the
        // two tokens never overwrite each other.
        editor.putString("access_token" + String.valueOf(userId), token);
        editor.commit();
    }

    public void removeAccessToken(long userId) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Removes only the access_token key; the token_ entry written by saveToken stays.
        editor.remove("access_token" + String.valueOf(userId));
        editor.commit();
    }

    public boolean shouldShowFeedback() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to true, so the feedback prompt stays eligible until disableFeedback writes
        // false.
        return prefs.getBoolean("showFeedback", true);
    }

    public void disableFeedback() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("showFeedback", false);
        editor.commit();
    }

    public void setNotificationAlarm(boolean isEnabled) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("notification_alarm", isEnabled);
        editor.commit();
    }

    public boolean getNotificationAlarm(boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("notification_alarm", defaultValue);
    }

    public void setPro(boolean isPro) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("pro", isPro);
        editor.commit();
    }

    public boolean isPro() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Returns false when the flag was never written.
        return prefs.getBoolean("pro", false);
    }

    public void clearAll() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // First empties the "prefs" file that every other method here uses.
        editor.clear();
        editor.commit();

        // Then also empties the default shared preferences file, which is a separate file that
        // this class touches nowhere else.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public boolean getNotificationToggle() {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Returns true when the toggle has never been saved.
        return prefs.getBoolean("notification_toggle", true);
    }

    public void setNotificationToggle(boolean notification_toggle) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("notification_toggle", notification_toggle);
        editor.commit();
    }

    public boolean isMigrated() {
        // Reads through the cached prefs field and stays false until setMigrated(true) has been
        // saved.
        return prefs.getBoolean("migration", false);
    }

    public void setMigrated(boolean migrated) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("migration", migrated);
        commit(editor);
    }

    /**
     * Returns true if app is in tracking state for you current user RU
     */
    public boolean isTrackingRu() {
        // Uses a single app-wide key, while isTrackingRf keys by user.
        return prefs.getBoolean("track_ru", false);
    }

    /**
     * Returns true if app is in tracking state for you current user RF
     */
    public boolean isTrackingRf(long userId) {
        // The key includes the id: 42 reads "track_rf42", the same key that setTrackingRf writes
        // for accountId 42.
        return prefs.getBoolean("track_rf" + userId, false);
    }

    public void setTrackingRu(boolean tracking) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("track_ru", tracking);
        commit(editor);
    }

    public void setTrackingRf(boolean tracking, long accountId) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("track_rf" + accountId, tracking);
        commit(editor);
    }

    public void saveCurrentAccount(MyAccount currentAccount) {
        // null is ignored, so this method cannot clear the current account; clearAll is the only
        // shown way to remove it.
        if (currentAccount != null) {
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString("current_account", MyAccount.toJson(currentAccount).toString());
            commit(editor);
        }
    }

    public MyAccount getCurrentAccount() {
        // null means nothing was saved, and then null is returned without parsing.
        String accountDetails = prefs.getString("current_account", null);
        if (accountDetails != null) {
            return MyAccount.fromJSON(accountDetails);
        }
        return null;
    }

    public boolean isNewUser(String key) {
        // A missing flag means true, so a key such as "abc" counts as new (key "new_user_abc")
        // until setNewUser stores false for it.
        return prefs.getBoolean("new_user_" + key, true);
    }

    public void setNewUser(String key, boolean newUser) {
        // Goes through putBoolean, so this write is applied in the background.
        putBoolean("new_user_" + key, newUser);
    }

    public void saveAppLaunchTimestamp() {
        putLong("app_launch_timestamp", System.currentTimeMillis());
    }

    public long getAppLaunchTimestamp() {
        // -1 means saveAppLaunchTimestamp has never run.
        return getLong("app_launch_timestamp", -1);
    }

    public String getEnggDataUpdationDate(long userId) {
        // Uses a per-user key: userId 7 reads "engg_data_updation_date7", with -1 meaning never
        // saved.
        long lastUpdationTimestamp = getLong("engg_data_updation_date" + userId, -1);
        String relativeTime = "";
        // A user with no saved timestamp gets an empty string instead of a relative time.
        if (lastUpdationTimestamp != -1) {
            relativeTime = CommonUtils.relativeTimeFrom(lastUpdationTimestamp);
        }

        return relativeTime;
    }

    public void saveEnggDataUpdationDate(long userId) {
        long updateTimestamp = System.currentTimeMillis();
        // Stores the current wall-clock milliseconds, which getEnggDataUpdationDate later turns
        // into a relative time.
        putLong("engg_data_updation_date" + userId, updateTimestamp);
    }

    private void commit(Editor editor) {
        // Used by the later setters; it does the same synchronous commit as the rest of the class.
        editor.commit();
    }

}
