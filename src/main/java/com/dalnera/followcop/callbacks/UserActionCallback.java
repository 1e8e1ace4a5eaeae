/*
 * Reports an action on a user, with or without a list position, or reports an empty result.
 */
package com.dalnera.followcop.callbacks;

import com.dalnera.followcop.client.pojo.User;

public interface UserActionCallback  {
    void onUserAction(User user);
    void onUserActionAt(User user, int position);
    void onEmpty();
}
