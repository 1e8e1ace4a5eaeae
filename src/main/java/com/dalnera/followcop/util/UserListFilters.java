/*
 * Builds filtered copies of the current account's follower and following lists, which
 * UserListManager holds. Users are matched with equals both when removing whitelisted users, taken
 * from getCurrentCachedList, and when checking followers for mutual follows. Each call returns a
 * new list that the caller can change without affecting the manager's lists.
 */
package com.dalnera.followcop.util;

import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the list filters.
 */
public class UserListFilters {


    // users you follow that have no profile picture, whitelisted users excluded
    public static List<User> getAnonymousNonFollowers() {

        List<User> anonymousFollowing = new ArrayList<>();
        List<User> whitelistedUsers = UserListManager.getInstance().getCurrentCachedList();
        if (UserListManager.getInstance().getCurrentList().getFollowing() != null) {
            for (User user : UserListManager.getInstance().getCurrentList().getFollowing()) {
                // A null anonymous-picture flag counts as not anonymous.
                if (user.getHas_anonymous_profile_picture() != null && user.getHas_anonymous_profile_picture())
                    anonymousFollowing.add(user);
            }
        }

        // remove whitelisted
        anonymousFollowing.removeAll(whitelistedUsers);

        return anonymousFollowing;
    }

    public static List<User> getAnonymousFollowers() {
        List<User> anonymousFollowers = new ArrayList<>();
        if (UserListManager.getInstance().getCurrentList().getFollowers() != null) {
            for (User user : UserListManager.getInstance().getCurrentList().getFollowers()) {
                if (user.getHas_anonymous_profile_picture() != null && user.getHas_anonymous_profile_picture())
                    anonymousFollowers.add(user);
            }
        }

        return anonymousFollowers;
    }

    public static List<User> getMutualUsers() {
        List<User> mutualFollowingList = new ArrayList<>();
        // If either list is null, the result is empty.
        if (UserListManager.getInstance().getCurrentList().getFollowers() != null && UserListManager.getInstance().getCurrentList().getFollowing() != null) {
            for (User user : UserListManager.getInstance().getCurrentList().getFollowing()) {
                // contains scans the whole list, so the cost is the following size times the
                // followers size in comparisons.
                if (ListUtils.containsItem(UserListManager.getInstance().getCurrentList().getFollowers(), user))
                    mutualFollowingList.add(user);
            }
        }

        return mutualFollowingList;
    }

    // returns a copy of follower list
    public static List<User> getFollowers() {
        // There is no null check here; the ArrayList copy constructor throws on a null list.
        return new ArrayList<>(UserListManager.getInstance().getCurrentList().getFollowers());
    }

    // returns a copy of the following list without the whitelisted users
    public static List<User> getNonFollowers() {
        // Holds every followed user except the whitelisted ones; the followers list is not checked
        // here.
        List<User> nonFollowers = new ArrayList<>(UserListManager.getInstance().getCurrentList().getFollowing());

        List<User> whitelistedUsers = UserListManager.getInstance().getCurrentCachedList();
        // remove whitelisted
        nonFollowers.removeAll(whitelistedUsers);

        return nonFollowers;
    }
}
