/*
 * Shows the users from the activity's likes map with their like counts, using the follow action
 * and no swipe. loadUsers splits the map into a user list and a count list in the same order.
 * createAdapter then gives both lists to an EngagementListAdapter set to likes.
 */
package com.dalnera.followcop.ui.ghost_followers;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.adapter.EngagementListAdapter;
import com.dalnera.followcop.ui.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopLikersFragment extends GhostFollowersBase {

    /**
     * Counts kept by position with the users that loadUsers returns. The field is null until
     * loadUsers runs, and createAdapter reads it.
     */
    private List<Integer> likeCounts;

    @Override
    protected String getTitle() {
        return getString(R.string.top_likers);
    }

    @Override
    protected UserListAdapter.FollowState getAction() {
        return UserListAdapter.FollowState.FOLLOW;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected UserListAdapter createAdapter() {
        return new EngagementListAdapter(users, likeCounts, activity, getAction(), EngagementListAdapter.EngagementType.LIKES, "Ghost_Followers");
    }

    @Override
    protected List<User> loadUsers() {
        Map<User, Integer> accounts = activity.getLikes();
        likeCounts = new ArrayList<>(accounts.size());
        // This loop and the returned list both walk the same unchanged keySet, so index i matches
        // in each. For example, likes {A=5, B=2} iterated A first give users [A, B] and counts [5,
        // 2].
        for (User user : accounts.keySet()) {
            likeCounts.add(accounts.get(user));
        }
        return new ArrayList<>(accounts.keySet());
    }
}
