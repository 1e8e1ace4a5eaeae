/*
 * loginAsync parses this answer whatever the HTTP status and hands it to LoginCallback. Callers
 * check getLoggedInUser for success before they read the failure fields.
 */
package com.dalnera.followcop.client.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login call. logged_in_user is set only on success; a failed login carries the
 * server's message, or two_factor_required, or the "checkpoint_required" message.
 */
public class LoginResponse {

    @SerializedName("logged_in_user")
    private User logged_in_user;
    @SerializedName("message")
    private String message;
    @SerializedName("two_factor_required")
    private boolean two_factor_required;

    public User getLoggedInUser() {
        return logged_in_user;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTwo_factor_required() {
        return two_factor_required;
    }
}
