/*
 * Bridges Volley's error listener to a ResponseCallback: every VolleyError passed to
 * onErrorResponse is handed directly to onError. Only create can build an instance.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorHandler implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorHandler(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorHandler(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
