/*
 * Relays Volley request errors to a ResponseCallback: onErrorResponse forwards the VolleyError
 * as-is to onError. The private constructor leaves create as the only factory.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorRelay implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorRelay(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorRelay(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
