/*
 * Menu shown once engagement data exists; it displays the analysed post count and the last update
 * date. Each of five buttons replaces the activity's fragment holder with one list fragment,
 * pushes that change on the back stack, then notifies the host through SimpleCallback.onDone.
 * Clicks arrive through the generated view binding.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.ui.fragment.BaseFragment;
import com.dalnera.followcop.util.AppPreferences;

public class FollowersEngagementOptionsFragment extends BaseFragment {

  private SimpleCallback listener;

  @BindView(R.id.tv_posts_count)
  TextView postCountText;
  @BindView(R.id.tv_updation_time)
  TextView updationTime;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // The host activity must implement SimpleCallback or this cast throws;
    // FollowersEngagementActivity does.
    listener = (SimpleCallback) getHostActivity();
    setActionBarTitle(getResources().getString(R.string.followers_engagement_options));
    // App.batchSize fills the count placeholder in the string resource.
    postCountText.setText(getString(R.string.engagement_posts_count, App.batchSize));
    final String enggUpdationDate =
        AppPreferences.getInstance().getEnggDataUpdationDate(getUserId());
    // With no stored date for this user, the label is hidden rather than showing an empty
    // "(updated )".
    if (!TextUtils.isEmpty(enggUpdationDate)) {
      updationTime.setText(String.format("(updated %s)",
          enggUpdationDate));
      updationTime.setVisibility(View.VISIBLE);
    } else {
      updationTime.setVisibility(View.GONE);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_follower_engagement;
  }

  /**
   * addToBackStack lets back return to this menu instead of leaving the activity. commit is
   * asynchronous, so onDone runs before the new fragment is attached.
   */
  @OnClick(R.id.most_likes) void openMostLikesFragment() {
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_holder, new TopLikersFragment())
        .addToBackStack(null)
        .commit();
    listener.onDone();
  }

  @OnClick(R.id.most_comments) void openMostCommentsFragment() {
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_holder, new TopCommentersFragment())
        .addToBackStack(null)
        .commit();
    listener.onDone();
  }

  @OnClick(R.id.ghost_followers) void openGhostFollowersFragment() {
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_holder, new GhostFollowersBase())
        .addToBackStack(null)
        .commit();
    listener.onDone();
  }

  @OnClick(R.id.speechless_likers) void openSpeechlessLikers() {
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_holder, new SpeechlessLikersFragment())
        .addToBackStack(null)
        .commit();
    listener.onDone();
  }

  @OnClick(R.id.heartless_commenters) void openHeartlessCommenters() {
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.fragment_holder, new HeartlessCommentersFragment())
        .addToBackStack(null)
        .commit();
    listener.onDone();
  }
}
