/*
 * Singleton that keeps the last profile-visitor response. loadVisitors returns the stored value
 * while loaded is set and force is false, and otherwise clears it and fetches again. The stored
 * result is not tied to a user, so a call with a different userId still gets the earlier result
 * unless force is set.
 */
package com.dalnera.followcop.visitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.callbacks.ResponseCallback;

public class VisitorCache {
    private static VisitorCache instance;

    private boolean loaded = false;
    @Nullable
    private VisitorSlots cached;

    private VisitorCache() {

    }

    public synchronized static VisitorCache getInstance() {
        if (instance == null) {
            instance = new VisitorCache();
        }

        return instance;
    }

    public void clearCache() {
        cached = null;
        loaded = false;
    }

    public void loadVisitors(long userId, boolean force, @NonNull Callback callback) {
        if (!loaded || force) {
            // Cleared before the request, so a failed fetch leaves nothing stored and the next
            // call fetches again.
            clearCache();
            Api.fetchProfileVisitors(userId, new ResponseCallback<VisitorSlots>() {
                @Override
                public void onSuccess(VisitorSlots result) {
                    cached = result;
                    callback.onLoaded(cached);
                    // Set only after the callback returns, so a callback that calls loadVisitors
                    // again without force starts another fetch.
                    loaded = true;
                }

                @Override
                public void onError(VolleyError error) {
                    loaded = false;
                    callback.onError();
                }
            });
        } else {
            // Can pass null if the successful fetch itself delivered null.
            callback.onLoaded(cached);
        }
    }

    public interface Callback {
        void onLoaded(@Nullable VisitorSlots response);

        void onError();
    }
}
