/*
 * Receives a Volley request's outcome: either a typed response or the VolleyError.
 */
package com.dalnera.followcop.ui.ghost_followers.model;

import com.android.volley.VolleyError;

public interface VolleyCallback<T> {
    void onSuccess(T response);
    void onError(VolleyError error);
}
