/*
 * Runs a login through InstagramHttpClient without blocking and reports the outcome through
 * LoginCallback. A failed response is turned into a message meant for the user.
 */
package com.dalnera.followcop.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.pojo.LoginResponse;

public class LoginHelper {

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(String errorMessage);

    }

    public static void login(final Context context, String username, String password, @NonNull final LoginCallback callback) {


        InstagramHttpClient.getInstance().loginAsync(username, password, response -> {
            // Success requires a response with a logged-in user; a null response counts as
            // failure.
            if (response != null && response.getLoggedInUser() != null) {
                callback.onLoginSuccess();
            } else {

                String errorMessage = getLoginErrorMessage(response, context);
                callback.onLoginError(errorMessage);
            }

        });
    }

    private static String getLoginErrorMessage(@Nullable LoginResponse response, Context context) {
        String errorMessage = null;
        if (response != null) {
            errorMessage = response.getMessage();
        }

        // Checked before the message, so the two-factor flag takes priority over any server text.
        boolean isTfaRequired = response != null && response.isTwo_factor_required();

        if (isTfaRequired) {
            // 2FA is needed
            errorMessage = context.getString(R.string.tfa_login_message);

        } else if (TextUtils.isEmpty(errorMessage)) {
            // This covers a null response and a response without a message.
            errorMessage = context.getString(R.string.generic_error_text);

        } else if (errorMessage.toLowerCase().contains("checkpoint")) {
            errorMessage = context.getString(R.string.tfa_login_message);

        }

        return errorMessage;
    }
}
