/*
 * Exposes a ResponseCallback as a Volley Response.ErrorListener, passing each reported VolleyError
 * directly to its onError. Outside code can obtain one only through create.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorSink implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorSink(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorSink(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
