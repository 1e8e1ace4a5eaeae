/*
 * Login screen: a button opens LoginDialog, and its onLogin callback passes the credentials to
 * login. That method runs LoginHelper behind a blocking progress dialog. On success it opens
 * MyAccountsActivity with the follow_us flag and closes itself; on failure it shows the error with
 * a FAQ link. At start it also wipes old local data in the background once, guarded by a migrated
 * flag in AppPreferences.
 */
package com.dalnera.followcop.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.ui.dialog.LoginDialog;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.ui.ghost_followers.GhostFollowerCache;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.LoginHelper;
import com.dalnera.followcop.util.ThreadUtils;

public class LoginActivity extends BaseActivity implements LoginDialog.LoginCallback {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21, and these flags let the layout draw behind the now
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_login_v3);
        findViewById(R.id.login_with_instagram).setOnClickListener(v -> {
            LoginDialog loginDialog = new LoginDialog(LoginActivity.this, LoginActivity.this, true);
            loginDialog.setCancelable(true);
            loginDialog.show();

            // The layout is set after show() so the full-width size applies to the window that is
            // actually shown.
            Window window = loginDialog.getWindow();
            if (window != null)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });

        // A stored user id other than the -1 default triggers the migration message.
        if (AppPreferences.getInstance().getUserId(-1L) != -1L) {
            showMigrationMessage();
        }

        runMigrationIfNeeded();
    }

    private void showMigrationMessage() {
        CommonUtils.showMessage(this, getString(R.string.migration_message));
    }

    /**
     * Runs off the main thread. setMigrated(true) is written only after clearAll, so the flag
     * survives the wipe, and an interruption before that point makes the whole wipe run again on
     * the next start.
     */
    private void runMigrationIfNeeded() {
        if (!AppPreferences.getInstance().isMigrated()) {
            AppLogger.verbose("LOGIN_ACTIVITY", "Starting migration task.");
            ThreadUtils.runInBackground(() -> {
                FollowbackDatabase.getInstance();
                AppPreferences.getInstance().clearAll();
                GhostFollowerCache.getInstance(App.context).clear();
                // deleteFile removes these app-private files and just returns false when a file is
                // absent.
                deleteFile("followers");
                deleteFile("recent_unfollowers");
                AppPreferences.getInstance().setMigrated(true);
            }, false);
        }
    }

    public void login(String userName, String password, final boolean followUs) {
        showProgress(true);
        LoginHelper.login(LoginActivity.this, userName, password, new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // The result may arrive after the activity is no longer active; isActive stops the
                // callback from touching the UI then.
                if (!isActive())
                    return;
                showProgress(false);
                Answers.getInstance().logLogin(new LoginEvent());
                Intent intent = new Intent(LoginActivity.this, MyAccountsActivity.class);
                intent.putExtra("follow_us", followUs);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLoginError(String message) {
                if (!isActive())
                    return;
                showProgress(false);
                CommonUtils.showMessageWithFaq(LoginActivity.this, message);
            }
        });
    }

    /**
     * The dialog is indeterminate and not cancelable, so the user waits for the result; hiding
     * dismisses only the dialog referenced last.
     */
    private void showProgress(boolean show) {
        if (!isActive())
            return;
        if (show) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.please_wait), true, false);
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Called by LoginDialog with the entered credentials and the follow-us choice.
     */
    @Override
    public void onLogin(String userName, String password, boolean followUs) {
        login(userName, password, followUs);
    }


}
