/*
 * Binds the options fragment: two text views are looked up and cast, and each of five buttons gets
 * a DebouncingOnClickListener that calls the matching fragment method. The button views are kept
 * in fields only so unbind can detach their listeners. unbind then drops every reference and
 * throws if called twice.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class FollowersEngagementOptionsFragment_ViewBinding implements Unbinder {
  private FollowersEngagementOptionsFragment target;

  /**
   * Held only so unbind can remove the click listener; the other four view fields serve the same
   * purpose.
   */
  private View mostLikesView;

  private View mostCommentsView;

  private View ghostFollowersView;

  private View speechlessLikersView;

  private View heartlessCommentersView;

  @UiThread
  public FollowersEngagementOptionsFragment_ViewBinding(final FollowersEngagementOptionsFragment target, View source) {
    this.target = target;

    // Reused for each button lookup; each result is copied to its own field before the next lookup
    // overwrites it.
    View view;
    target.postCountText = Utils.findRequiredViewAsType(source, R.id.tv_posts_count, "field 'postCountText'", TextView.class);
    target.updationTime = Utils.findRequiredViewAsType(source, R.id.tv_updation_time, "field 'updationTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.most_likes, "method 'openMostLikesFragment'");
    mostLikesView = view;
    // The debouncing listener drops clicks that arrive before the current one is handled, so one
    // quick double tap does not commit two fragment transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openMostLikesFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.most_comments, "method 'openMostCommentsFragment'");
    mostCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openMostCommentsFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.ghost_followers, "method 'openGhostFollowersFragment'");
    ghostFollowersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openGhostFollowersFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.speechless_likers, "method 'openSpeechlessLikers'");
    speechlessLikersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openSpeechlessLikers();
      }
    });
    view = Utils.findRequiredView(source, R.id.heartless_commenters, "method 'openHeartlessCommenters'");
    heartlessCommentersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openHeartlessCommenters();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersEngagementOptionsFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postCountText = null;
    target.updationTime = null;

    // Detaching the listeners means the views no longer refer to the fragment after unbind.
    mostLikesView.setOnClickListener(null);
    mostLikesView = null;
    mostCommentsView.setOnClickListener(null);
    mostCommentsView = null;
    ghostFollowersView.setOnClickListener(null);
    ghostFollowersView = null;
    speechlessLikersView.setOnClickListener(null);
    speechlessLikersView = null;
    heartlessCommentersView.setOnClickListener(null);
    heartlessCommentersView = null;
  }
}
