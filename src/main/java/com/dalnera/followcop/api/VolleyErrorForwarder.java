/*
 * Turns a ResponseCallback into a Volley Response.ErrorListener; each error Volley reports goes
 * unchanged to the callback's onError. Construction is possible only through create.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorForwarder implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorForwarder(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorForwarder(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
