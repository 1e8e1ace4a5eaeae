/*
 * Passed to InstagramApi.loginAsync to receive the resulting LoginResponse.
 */
package com.dalnera.followcop.callbacks;

import com.dalnera.followcop.client.pojo.LoginResponse;

/**
 * Callback for login actions
 */
public interface LoginCallback {
    void onLoginResult(LoginResponse loginResponse);
}
