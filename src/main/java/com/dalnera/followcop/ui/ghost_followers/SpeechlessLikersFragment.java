/*
 * Lists users who liked but never commented; likes from A and B with comments from B and C give
 * [A]. Rows use the NONE action and swiping is off, so the list is view-only.
 */
package com.dalnera.followcop.ui.ghost_followers;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.adapter.UserListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeechlessLikersFragment extends GhostFollowersBase {

  @Override
  protected List<User> loadUsers() {
    Set<User> likedUsers = new HashSet<>(activity.getLikes().keySet());
    Set<User> commentedUsers = new HashSet<>(activity.getComments().keySet());

    List<User> speechlessLikers = new ArrayList<>();
    // The users are taken from a HashSet, so the list order is not defined.
    for (User user : likedUsers) {
      if (!commentedUsers.contains(user)) {
        speechlessLikers.add(user);
      }
    }
    return speechlessLikers;
  }

  @Override
  protected String getTitle() {
    return getString(R.string.speechless_likers);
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
