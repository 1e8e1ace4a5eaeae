/*
 * Collects a username and password in a dialog, hands them to a LoginCallback once both are
 * non-empty, then closes. The constructors store the callback, whether to show the privacy notice,
 * and an optional username to prefill. onCreate lays out the dialog, binds the views, applies the
 * prefill and sets up the privacy notice, which opens the privacy policy page when tapped. The
 * follow-us checkbox is hidden either way, and login always passes false for followUs.
 */
package com.dalnera.followcop.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.globalshoutout.ShoutoutUrls;
import com.dalnera.followcop.util.CommonUtils;

public class LoginDialog extends Dialog {
    @BindView(R.id.username) EditText etUsername;
    @BindView(R.id.password) EditText etPassword;
    @BindView(R.id.cb_follow_us) CheckBox cbFollowUs;
    @BindView(R.id.privacy_msg) TextView tvPrivacyMsg;

    private LoginCallback listener;
    private final boolean showPrivacyMsg;
    private String prefilledUsername;

    /**
     * Same as the four-argument form, with no prefilled username.
     */
    public LoginDialog(Context context, LoginCallback listener, boolean showPrivacyMsg) {
        this(context, listener, showPrivacyMsg, null);
    }

    public LoginDialog(Context context, LoginCallback listener, boolean showPrivacyMsg, String prefilledUsername) {
        super(context);
        this.listener = listener;
        this.showPrivacyMsg = showPrivacyMsg;
        this.prefilledUsername = prefilledUsername;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        ButterKnife.bind(this);

        // With a username prefilled, focus moves to the password field so the user only has to
        // type the password.
        if (!TextUtils.isEmpty(prefilledUsername)) {
            etUsername.setText(prefilledUsername);
            etPassword.requestFocus();
        }

        updatePrivacyVisibility();
        setupPrivacyLink();
    }

    /**
     * The checkbox is hidden in both branches; only the privacy message depends on showPrivacyMsg.
     */
    private void updatePrivacyVisibility() {
        if (!showPrivacyMsg) {
            cbFollowUs.setVisibility(View.GONE);
            tvPrivacyMsg.setVisibility(View.GONE);
        } else {
            cbFollowUs.setVisibility(View.GONE);
            tvPrivacyMsg.setVisibility(View.VISIBLE);
        }
    }

    private void setupPrivacyLink() {
        // If styling or parsing the notice fails, the error is logged to Crashlytics and the
        // dialog still opens. The click handler below is attached either way.
        try {
            tvPrivacyMsg.setTextColor(ContextCompat.getColor(App.context, R.color.white));
            tvPrivacyMsg.setText(Html.fromHtml("<font color=\"white\">By logging in, you agree to our <u><font color=\"blue\">Privacy Policy</font></u></font>."));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        tvPrivacyMsg.setOnClickListener(view -> {
            CommonUtils.openUrl(getContext(), ShoutoutUrls.getPrivacyPolicyUrl());
        });
    }

    /**
     * The username is checked first, so when both fields are empty only the username field shows
     * the error. On success the callback runs before dismiss.
     */
    @OnClick(R.id.login) void login() {
        if (TextUtils.isEmpty(etUsername.getText().toString())) {
            etUsername.setError(getContext().getString(R.string.error));
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            etPassword.setError(getContext().getString(R.string.error));
        } else {
            listener.onLogin(etUsername.getText().toString(), etPassword.getText().toString(), false);
            dismiss();
        }
    }

    /**
     * Listener to inform the caller about the action performed in the dialog.
     */
    public interface LoginCallback {
        /**
         * This method is called when the dialog is closed by entering login credentials.
         *
         * @param username username as entered by the user
         * @param password password as entered by the user
         */
        void onLogin(String username, String password, boolean followUs);
    }
}
