/*
 * Lists followers who neither liked nor commented on the analysed posts, and is the template for
 * the other engagement lists. onCreateView builds a RecyclerView in code and calls the hooks in a
 * fixed order: getTitle, then loadUsers, then createAdapter and isSwipeEnabled inside
 * setupRecyclerView. Subclasses change the list, the row action and swiping through these hooks,
 * and read the counts from the host activity.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.adapter.UserListAdapter;
import com.dalnera.followcop.ui.fragment.BaseFragment;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.SwipeUtils;
import com.dalnera.followcop.util.WhitelistUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GhostFollowersBase extends BaseFragment {

  private RecyclerView recyclerView;
  private ItemTouchHelper itemTouchHelper;
  private RecyclerView.ItemDecoration itemDecoration;
  protected List<User> users;
  private UserListAdapter adapter;
  protected FollowersEngagementActivity activity;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    ViewGroup.LayoutParams parms = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    recyclerView = new RecyclerView(getActivity());
    recyclerView.setLayoutParams(parms);
    // Assigned before loadUsers, because every loadUsers override reads the counts through this
    // field.
    activity = (FollowersEngagementActivity) getHostActivity();
    setActionBarTitle(getTitle());
    users = new ArrayList<>();
    // Runs before setupRecyclerView, because createAdapter passes this list, and any data a
    // subclass filled in loadUsers, to the adapter.
    users = loadUsers();
    setupRecyclerView();
    return recyclerView;
  }

  @Override
  protected int getLayoutId() {
    return -1;
  }

  protected String getTitle() {
    return getString(R.string.ghost_followers);
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    itemTouchHelper = SwipeUtils.createSwipeHelper(getActivity(),
        new SwipeUtils.SwipeListener() {
          @Override
          public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            // A successful whitelist add removes the row. When the user is null or the add is
            // refused, a limit message is shown and notifyItemChanged redraws the row so it slides
            // back into place.
            if (adapter != null) {
              final int adapterPosition = holder.getAdapterPosition();
              final User user = adapter.getUser(adapterPosition);
              if (user != null && WhitelistUtils.addToWhitelist(user)) {
                adapter.removeUser(adapterPosition);
                CommonUtils.showToast(getActivity(), getString(R.string.whitelist_add_user_msg));
              } else {
                CommonUtils.showToast(App.context,
                    getString(R.string.whitelist_limit_message, App.maxActionsPerDay));
                adapter.notifyItemChanged(adapterPosition);
              }
            }
          }

          @Override
          public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only left swipes are allowed, and none before the adapter exists.
            return adapter == null ? 0 : ItemTouchHelper.LEFT;
          }
        });
    itemDecoration = SwipeUtils.createDividerDecoration(getActivity());
    adapter = createAdapter();
    recyclerView.setAdapter(adapter);
    setSwipeEnabled(isSwipeEnabled());
  }

  private void setSwipeEnabled(boolean enabled) {
    // Passing null detaches the helper, so a disabled list neither swipes nor shows the swipe
    // divider.
    itemTouchHelper.attachToRecyclerView(enabled ? recyclerView : null);
    if (enabled) {
      recyclerView.addItemDecoration(itemDecoration);
    } else {
      recyclerView.removeItemDecoration(itemDecoration);
    }
  }

  protected UserListAdapter createAdapter() {
    return new UserListAdapter(users, activity, getAction(), "Ghost_Followers");
  }

  protected List<User> loadUsers() {
    // The result is followers minus anyone in either count map, minus the current cached list. For
    // example, followers A, B, C and D with likes {A}, comments {B} and cached {D} leave [C].
    // Matching relies on User equality.
    int likeSize = activity.getLikes().size();
    int commentSize = activity.getComments().size();
    Set<User> likesCommentUsersSet = new HashSet<>(likeSize + commentSize);
    likesCommentUsersSet.addAll(activity.getLikes().keySet());
    likesCommentUsersSet.addAll(activity.getComments().keySet());
    // Copied so that removeAll leaves the manager's follower list unchanged.
    List<User> ghostFollowers = new ArrayList<>(UserListManager.getInstance().getCurrentList().getFollowers());
    ghostFollowers.removeAll(likesCommentUsersSet);
    ghostFollowers.removeAll(UserListManager.getInstance().getCurrentCachedList());
    return ghostFollowers;
  }

  protected UserListAdapter.FollowState getAction() {
    return UserListAdapter.FollowState.UNFOLLOW;
  }

  protected boolean isSwipeEnabled() {
    return true;
  }
}
