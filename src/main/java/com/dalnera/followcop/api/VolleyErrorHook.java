/*
 * Wraps a ResponseCallback as a Volley Response.ErrorListener that passes each VolleyError
 * unchanged to the callback's onError. The private constructor makes create the only entry point.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorHook implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorHook(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorHook(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
