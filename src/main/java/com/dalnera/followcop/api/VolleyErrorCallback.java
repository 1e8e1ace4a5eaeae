/*
 * Adapts a ResponseCallback to Volley's Response.ErrorListener: onErrorResponse hands each
 * VolleyError straight to the callback's onError. The constructor is private, so instances come
 * only from create.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorCallback implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorCallback(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
