/*
 * Contract for per-owner whitelist storage: every operation takes the owning account id, and
 * FollowbackDatabase implements it.
 */
package com.dalnera.followcop.cache;

import com.dalnera.followcop.client.pojo.User;

import java.util.List;

/**
 * Whitelist DB representation
 */
public interface WhitelistStore {
    List<User> getWhitelist(long currentUserId);
    boolean addToWhitelist(long currentUserId, User userToWhitelist);
    boolean removeFromWhitelist(long currentUserId, User userToRemove);
    void clearWhitelist(long currentUserId);
}
