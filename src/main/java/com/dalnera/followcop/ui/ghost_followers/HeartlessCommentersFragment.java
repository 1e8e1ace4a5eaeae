/*
 * Lists users who commented but never liked; likes from A and B with comments from B and C give
 * [C]. Rows use the NONE action and swiping is off, so the list is view-only.
 */
package com.dalnera.followcop.ui.ghost_followers;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeartlessCommentersFragment extends GhostFollowersBase {

  @Override
  protected List<User> loadUsers() {
    Set<User> likedUsers = new HashSet<>(activity.getLikes().keySet());
    Set<User> commentedUsers = new HashSet<>(activity.getComments().keySet());

    List<User> heartlessCommenters = new ArrayList<>();
    // The users are taken from a HashSet, so the list order is not defined.
    for (User user : commentedUsers) {
      if (!likedUsers.contains(user)) {
        heartlessCommenters.add(user);
      }
    }
    return heartlessCommenters;
  }

  @Override
  protected String getTitle() {
    return getString(R.string.heartless_commenters);
  }

  @Override
  protected UserListAdapter.FollowState getAction() {
    return UserListAdapter.FollowState.NONE;
  }

  @Override
  protected boolean isSwipeEnabled() {
    return false;
  }
}
