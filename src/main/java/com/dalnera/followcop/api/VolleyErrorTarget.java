/*
 * Wraps a ResponseCallback so that Volley can report failures to it, forwarding every VolleyError
 * unchanged to onError. The constructor is private, so use create.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorTarget implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorTarget(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorTarget(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
