package com.dalnera.followcop.callbacks;

import android.support.annotation.Nullable;

/**
 * Callback for updating the UI during long-running action sequences.
 */
public interface StatusCallback {
    /**
     * Indicates the action sequence has started.
     */
    void onStart();

    /**
     * Indicates the action sequence has failed.
     *
     * @param statusCode status code indicating the cause of failure.
     */
    void onFailure(int statusCode, @Nullable String message);

    /**
     * Indicates whether the action has been cancelled.
     *
     * @return true if the action has been cancelled.
     */
    boolean isCancelled();
}
