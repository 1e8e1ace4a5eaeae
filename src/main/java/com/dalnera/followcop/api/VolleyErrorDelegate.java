/*
 * Implements Volley's Response.ErrorListener by forwarding each VolleyError unchanged to the
 * wrapped ResponseCallback's onError. The private constructor leaves create as the only way to
 * build one.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorDelegate implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorDelegate(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorDelegate(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
