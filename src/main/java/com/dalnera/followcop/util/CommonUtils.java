/*
 * Static helpers shared by the screens: relative and day-count text built from ISO times, view
 * intents with fallbacks, toasts and alert dialogs, and actions on a saved account. Most methods
 * only wrap platform calls. The state they touch lives in singletons: AppPreferences,
 * GhostFollowerCache, FollowbackDatabase, FollowerStore and the account, list and slot managers.
 * showFeedbackDialog reads the unfollow count kept in GhostFollowerCache and resets it when
 * cancelled. clearAccountData must run on a worker thread: it clears storage there, then posts the
 * in-memory clean-up to the main thread.
 */
package com.dalnera.followcop.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.database.FollowerStore;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UpsellMediaSlotManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.fragment.SettingsFragment;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.ui.ghost_followers.GhostFollowerCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for dialogs, toasts, intents, time formatting and account data.
 */
public class CommonUtils {

    /**
     * Tag given to AppLogger.error for every failure logged in this class.
     */
    private static final String TAG = "COMMON_UTILS";

    /**
     * Id of the app's own Instagram account (username "sample_profile"), followed by the "follow
     * us" action.
     */
    private static final long FOLLOW_US_USER_ID = 1000000001L;
    /**
     * Opened through openUrl, so a device with no app for the link gets the generic error toast
     * instead of a crash.
     */
    private static final String FACEBOOK_GROUP_URL = "https://www.facebook.com/groups/sample_group/";

    /**
     * The feedback prompt of the unfollow cadence waits for this many unfollows, counted in
     * GhostFollowerCache; the start prompt of FeedbackDialog waits for as many app starts.
     */
    private static final int FEEDBACK_UNFOLLOW_COUNT = 5;

    // ---- time ----

    /**
     * Relative text such as "5 minutes ago" for an epoch time in milliseconds.
     */
    public static String relativeTimeFrom(long epochMillis) {
        // Resolution is one minute, so the text never counts seconds; as the span grows the
        // platform moves on to larger units.
        return DateUtils.getRelativeTimeSpanString(epochMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Relative text for an ISO-8601 time; see parseIso for the forms read.
     */
    public static String relativeTimeFromIso(String iso) throws ParseException {
        // A ParseException from parseIso, including one for a null time, reaches the caller here;
        // daysSinceIso catches it instead.
        return relativeTimeFrom(parseIso(iso).getTime());
    }

    /**
     * Calendar days, in the device's time zone, from an ISO-8601 time to today: 0 for today, 1 for
     * yesterday. An unreadable time counts as today.
     */
    public static int daysSinceIso(String iso) {
        try {
            // Both calendars use the device's default zone, so each instant is moved to its local
            // midnight before subtracting. Example: a time read as 23:30 two days ago and a
            // current time of 00:10 give midnights 48 hours apart, so 2, though only about 25
            // hours passed.
            Calendar then = Calendar.getInstance();
            then.setTime(parseIso(iso));
            toStartOfDay(then);
            Calendar today = Calendar.getInstance();
            toStartOfDay(today);
            // Rounded, because a daylight saving change makes a day 23 or 25 hours long.
            return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis())
                    / (double) DateUtils.DAY_IN_MILLIS);
        } catch (ParseException e) {
            AppLogger.error(TAG, "Unreadable time: " + iso, e);
            // Zero rather than an error value, so callers treat a missing or malformed time as a
            // time from today.
            return 0;
        }
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm:ss" as UTC, with or without a trailing "Z" (and fractional seconds,
     * which are ignored): the form of the backend's booking_time and of
     * User.getUnfollowedTimestamp.
     */
    private static Date parseIso(String iso) throws ParseException {
        // Checked here so that a null time becomes the same ParseException as malformed text,
        // which daysSinceIso then catches.
        if (iso == null) {
            throw new ParseException("No time", 0);
        }
        // A new formatter on every call, because SimpleDateFormat keeps parse state and cannot be
        // shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The pattern has no zone field, so UTC must be set for the text to be read as UTC;
        // otherwise the device zone would shift the instant.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over into the next year.
        format.setLenient(false);
        // parse reads from the start and ignores what follows the seconds.
        return format.parse(iso);
    }

    /**
     * Clears the time of day in the calendar's own zone and leaves the date fields as they are.
     */
    private static void toStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    // ---- intents ----

    public static void openUrl(Context context, String url) {
        // Uri.parse does not check the text, so a link that no installed app handles only fails at
        // startActivity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "No app opens " + url, e);
            showGenericError(context);
        }
    }

    /**
     * Opens the profile in the Instagram app when installed, else in the browser.
     */
    public static void openInstagramProfile(Context context, String username) {
        // The username is appended as given, with no encoding.
        openUrl(context, "https://instagram.com/_u/" + username);
    }

    public static void openFacebookGroup(Context context) {
        openUrl(context, FACEBOOK_GROUP_URL);
    }

    /**
     * Store page of this app.
     */
    public static void rateApp(Context context) {
        // The store page of the package this context belongs to.
        rateAppById(context.getPackageName(), context);
    }

    /**
     * Store page of a package: the store app when there is one, else the store's web page.
     */
    public static void rateAppById(String packageName, Context context) {
        try {
            // The market scheme is handled only by a store app; without one, startActivity throws
            // ActivityNotFoundException and the web page is tried.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags of 0 ask for the basic package info only. The result is discarded, because
            // reaching the next line is what proves the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity; does nothing when it has none.
     */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is absent or has no launcher
        // activity, which is the case skipped below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    // ---- toasts and dialogs ----

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showGenericError(Context context) {
        // Shared fallback text for failures with no more specific message, for example openUrl's
        // missing handler.
        showToast(context, context.getString(R.string.generic_error_text));
    }

    public static void showMessage(Context context, String message) {
        // A null listener on OK still closes the dialog, because the alert dialog dismisses itself
        // on any button click.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A message with a second button that opens the FAQ.
     */
    public static void showMessageWithFaq(Context context, String message) {
        // The neutral button's lambda captures the context, so the FAQ is opened with the same
        // context that showed the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.open_faq, (dialog, which) -> SettingsFragment.openFaq(context))
                .show();
    }

    public static void showTitledDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A long toast, so it shows above a dialog opened with it; the title, when given, leads the
     * message.
     */
    public static void showInfoBanner(Activity activity, @Nullable String title, String message) {
        // Without a title the message is shown alone, with no leading line break.
        String text = title == null ? message : title + "\n" + message;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The positive button runs onConfirm. showCancel adds a cancel button that only closes the
     * dialog.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onConfirm,
                                         String positiveText, boolean cancelable, boolean showCancel) {
        // positiveText is a String while the cancel label is a resource id. With cancelable false,
        // neither the back key nor a touch outside the dialog closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, onConfirm);
        if (showCancel) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.show();
    }

    /**
     * Shown when Instagram answers an action with a rate-limit status (400 or 429). Nothing is
     * shown over an activity that is finishing.
     */
    public static void showLimitReachedDialog(Context context, int statusCode) {
        // Logged before the finishing check, so a limit is counted even when no dialog can be
        // shown.
        Analytics.logApiLimitReached(statusCode);
        // Only an Activity context can be checked; any other context always gets the dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Limit reached")
                .setMessage(R.string.warning_msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The rate-us prompt of the unfollow cadence. It is shown only while feedback is on, once at
     * least five unfollows were counted since it was last dismissed, and not over a finishing
     * activity. "Sure" turns feedback off and opens the store page; "Cancel" starts the unfollow
     * count again. Returns whether the prompt was shown.
     */
    public static boolean showFeedbackDialog(Context context) {
        // Cheapest check first: once feedback is turned off, the cache is never read.
        if (!AppPreferences.getInstance().shouldShowFeedback()) {
            return false;
        }
        // The same cache instance is captured by the Cancel listener below, so the reset is
        // written to it.
        GhostFollowerCache cache = GhostFollowerCache.getInstance(context);
        // Example: a count of 4 returns false and shows nothing; a count of 5 or more goes on to
        // the next check.
        if (cache.getUnfollowCount() < FEEDBACK_UNFOLLOW_COUNT) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        // Not cancelable, so the user must press one of the two buttons; the back key cannot skip
        // the count reset.
        new AlertDialog.Builder(context)
                .setMessage(R.string.feedback_main)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.sure), (dialog, which) -> {
                    // Feedback is turned off before the store is opened, so the prompt stays off
                    // whatever rateApp then does.
                    AppPreferences.getInstance().disableFeedback();
                    rateApp(context);
                })
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
                    dialog.cancel();
                    // Zero is stored and committed at once, so five more unfollows must be counted
                    // before the prompt can return.
                    cache.putInt("unfollow_count", 0);
                    cache.commit();
                })
                .show();
        // True only after show was called; every skip above returns false.
        return true;
    }

    /**
     * Dismisses a dialog that is showing; null or hidden dialogs are ignored, and so is a window
     * that is already gone.
     */
    public static void dismissSafely(Dialog dialog) {
        // isShowing is checked first, so a dialog that was already dismissed is not dismissed
        // twice.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                AppLogger.error(TAG, "Dialog already detached", e);
            }
        }
    }

    // ---- views and platform ----

    public static void setProgressBarColor(ProgressBar progressBar, int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colour, so the spinner keeps its
        // shape and only its tint changes; the determinate drawable is left alone.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The launcher icon, for notifications' large icon.
     */
    public static Bitmap getAppIconBitmap(Context context) {
        // decodeResource builds a new bitmap on every call, and the caller holds it from then on.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    public static boolean isJellyBean() {
        // True on the named release and on every later one; isLollipop works the same way.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // ---- account actions ----

    /**
     * The "follow us" action: the current account follows the app's own Instagram account. Runs in
     * the background; the result is only logged.
     */
    public static void followUs() {
        // followUs returns at once; the callback methods run later, when the client answers.
        InstagramHttpClient.getInstance().followAsync(FOLLOW_US_USER_ID, new ActionCallback() {
            @Override
            public void onResponse(StringResponse response) {
                // Success is recorded only in analytics; no screen is told.
                Analytics.logFollow("Follow_Us");
            }

            @Override
            public void onStatus(int statusCode) {
                // A failure status is only logged. No dialog is shown, unlike the limit handling
                // in showLimitReachedDialog.
                AppLogger.error(TAG, "Follow us failed with status " + statusCode);
            }
        });
    }

    /**
     * Removes everything kept for one account: its rows in the database (whitelist, recently
     * unfollowed, engagement counts, recent followers and unfollowers lists), its preferences
     * (saved account entry, tokens, tracking flag, update dates) and its lists loaded in memory.
     * The in-memory lists are dropped on the main thread, where they are used.
     */
    @WorkerThread
    public static void clearAccountData(MyAccount account) {
        // Read once and used as the key for every store below.
        final long userId = account.getUserId();

        // Database rows are cleared first, while still on the worker thread, where blocking on
        // storage is allowed.
        FollowbackDatabase database = FollowbackDatabase.getInstance();
        database.clearWhitelist(userId);
        database.clearUsers(userId);
        database.clearEngagements(userId);
        FollowerStore.getInstance().clearRecentFollowers(userId);
        FollowerStore.getInstance().clearUnfollowers(userId);

        AppPreferences preferences = AppPreferences.getInstance();
        // The per-account preference keys carry the user id as a suffix, so other accounts' values
        // stay untouched.
        preferences.setTrackingRf(false, userId);
        preferences.saveToken(null, userId);
        preferences.putLong("engg_data_updation_date" + userId, -1L);
        preferences.putStringSet("last_saved_posts" + userId, null);
        // Another saved account that is current stays current; the entry is cleared only when it
        // matches this account.
        if (account.equals(preferences.getCurrentAccount())) {
            preferences.putString("current_account", null);
        }
        // Also removes the account's access token.
        AccountsManager.getInstance().removeAccount(account);

        // The runnable captures account and runs after this method returns; by then the storage
        // above has already been cleared.
        ThreadUtils.runOnMainThread(() -> {
            // The list is fetched and cancelled while the manager still holds it, and only then
            // removed.
            UserListManager.getInstance().getList(account).cancel();
            UserListManager.getInstance().removeAccount(account);
            UpsellMediaSlotManager.getInstance().evict(account);
        });
    }
}
