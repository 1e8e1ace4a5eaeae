/*
 * Receives either a typed result or a Volley error from a request.
 */
package com.dalnera.followcop.callbacks;

import com.android.volley.VolleyError;

public interface ResponseCallback<T> {
    void onSuccess(T result);
    void onError(VolleyError error);
}
