/*
 * Lists every commenter with their comment count, using FOLLOW row actions and no swiping. The
 * EngagementListAdapter receives two parallel lists, one of users and one of counts.
 */
package com.dalnera.followcop.ui.ghost_followers;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.adapter.EngagementListAdapter;
import com.dalnera.followcop.ui.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopCommentersFragment extends GhostFollowersBase {
  private List<Integer> commentCounts;

  @Override
  protected String getTitle() {
    return getString(R.string.top_commenters);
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
    // commentCounts is already filled here, because the base class calls loadUsers before
    // createAdapter.
    return new EngagementListAdapter(users, commentCounts, activity,
        getAction(), EngagementListAdapter.EngagementType.COMMENTS, "Ghost_Followers");
  }

  @Override
  protected List<User> loadUsers() {
    Map<User, Integer> commentsCountsByUser = activity.getComments();
    commentCounts = new ArrayList<>(commentsCountsByUser.size());
    // Counts and users both follow the map's key iteration order, so index i in each list refers
    // to the same user. For {A=3, B=1} the lists are [A, B] and [3, 1]; no sorting by count
    // happens here.
    for (User user : commentsCountsByUser.keySet()) {
      commentCounts.add(commentsCountsByUser.get(user));
    }
    return new ArrayList<>(commentsCountsByUser.keySet());
  }
}
