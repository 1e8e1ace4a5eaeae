/*
 * Gives Volley a Response.ErrorListener that sends every VolleyError, unchanged, to the stored
 * ResponseCallback's onError. Instances are made only through the static create method.
 */
package com.dalnera.followcop.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnera.followcop.callbacks.ResponseCallback;

final class VolleyErrorNotifier implements Response.ErrorListener {
    private final ResponseCallback callback;

    private VolleyErrorNotifier(ResponseCallback callback) {
        this.callback = callback;
    }

    static Response.ErrorListener create(ResponseCallback callback) {
        return new VolleyErrorNotifier(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
