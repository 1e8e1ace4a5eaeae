/*
 * Receives a loaded FullUser, or onEmpty; this is the callback
 * InstagramApi.getFullUser(UserCallback) takes.
 */
package com.dalnera.followcop.callbacks;

import com.dalnera.followcop.model.FullUser;

public interface UserCallback {
    void onUserLoaded(FullUser fullUser);
    void onEmpty();
}
