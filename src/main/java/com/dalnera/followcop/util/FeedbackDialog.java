/*
 * Decides when to ask the user to rate the app and shows that prompt. checkAndShowFeedback counts
 * calls in GhostFollowerCache under "app_start_count" until the count reaches 5. After that it
 * shows the dialog on every call until the user accepts, which turns the prompt off in
 * AppPreferences. Cancelling, or calling dismissFeedbackDialog, resets the count to 0 and starts
 * the wait again. The shown dialog is held only through a weak reference, which its listeners
 * clear.
 */
package com.dalnera.followcop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.ui.ghost_followers.GhostFollowerCache;

import java.lang.ref.WeakReference;

public class FeedbackDialog {

    @Nullable
    private static WeakReference<AlertDialog> dialogRef;

    public static void checkAndShowFeedback(Context context) {
        if (AppPreferences.getInstance().shouldShowFeedback()) {

            GhostFollowerCache cache = GhostFollowerCache.getInstance(App.context);
            int count = cache.getInt("app_start_count", 0);

            // At 5 the count stops increasing, so every later call shows the dialog again. Calls
            // with counts 0 to 4 store 1 to 5, and the sixth call shows the dialog.
            if (count >= 5) {
                showFeedbackDialog(context);
            } else {
                count++;
                cache.putInt("app_start_count", count);
                cache.commit();
            }
        }
    }

    private static void showFeedbackDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.feedback_main)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.sure), (dialog, id) -> {
                    // Accepting stores showFeedback as false, so checkAndShowFeedback never shows
                    // the dialog again.
                    AppPreferences.getInstance().disableFeedback();
                    CommonUtils.rateApp(context);
                })
                .setNegativeButton(context.getString(R.string.cancel), (dialog, id) -> {
                    dialog.cancel();
                    resetStartCount();
                    dialogRef = null;
                })
                .setOnCancelListener(dialogInterface -> dialogRef = null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Dismiss listeners exist only from API 17; on older devices only the cancel paths
            // clear dialogRef.
            builder.setOnDismissListener(dialogInterface -> dialogRef = null);
        }
        dialogRef = new WeakReference<>(builder.create());
        if (dialogRef.get() != null) {
            dialogRef.get().show();
        }
    }

    /**
     * Reset the start count, wait for further 5 opening after 'cancel' button is clicked
     */
    private static void resetStartCount() {
        GhostFollowerCache cache = GhostFollowerCache.getInstance(App.context);
        cache.putInt("app_start_count", 0);
        cache.commit();
    }

    public static void dismissFeedbackDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            // reset counter
            GhostFollowerCache cache = GhostFollowerCache.getInstance(App.context);
            cache.putInt("app_start_count", 0);
            cache.commit();

            // The counter is reset before dismissing, so the next prompt needs five more counted
            // calls.
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }
}
