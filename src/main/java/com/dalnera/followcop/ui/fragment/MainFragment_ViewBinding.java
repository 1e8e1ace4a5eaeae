/*
 * Binds the views of a MainFragment layout into its fields and wires two click handlers to the
 * fragment's relogin and resumeLoading methods. The constructor looks up each required view in the
 * source hierarchy, casts it to the field's type and assigns it. The clickable views are also kept
 * here so unbind can detach their listeners later. unbind must run at most once: it nulls every
 * bound field, removes both listeners and then refuses any later call.
 */
package com.dalnera.followcop.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Kept only so unbind can remove the click listeners; the target's fields alone would not give
   * access to them once cleared.
   */
  private View reloginView;
  private View resumeLoadingView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so a layout missing any
    // of these views fails here at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.user_analytics_rv, "field 'mMainRecyclerView'");
    target.mMainRecyclerView = Utils.castView(view, R.id.user_analytics_rv, "field 'mMainRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.no_internet_connection, "field 'errorMessageView'");
    target.errorMessageView = Utils.castView(view, R.id.no_internet_connection, "field 'errorMessageView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    target.progressLayout = Utils.castView(view, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = Utils.castView(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.followers_progress_text, "field 'followersProgressText'");
    target.followersProgressText = Utils.castView(view, R.id.followers_progress_text, "field 'followersProgressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.following_progress_text, "field 'followingProgressText'");
    target.followingProgressText = Utils.castView(view, R.id.following_progress_text, "field 'followingProgressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pb_user_info, "field 'userInfoProgress'");
    target.userInfoProgress = Utils.castView(view, R.id.pb_user_info, "field 'userInfoProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ll_error, "field 'errorLayout'");
    target.errorLayout = Utils.castView(view, R.id.ll_error, "field 'errorLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_relogin, "field 'reloginButton' and method 'relogin'");
    target.reloginButton = Utils.castView(view, R.id.tv_relogin, "field 'reloginButton'", TextView.class);
    // The same view is stored both as the typed field and as a plain View, because unbind nulls
    // the field before it detaches the listener.
    reloginView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap calls relogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.relogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resume_loading, "field 'resumeLoadingButton' and method 'resumeLoading'");
    target.resumeLoadingButton = Utils.castView(view, R.id.tv_resume_loading, "field 'resumeLoadingButton'", TextView.class);
    resumeLoadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resumeLoading();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind call throw instead of
    // silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainRecyclerView = null;
    target.errorMessageView = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.followersProgressText = null;
    target.followingProgressText = null;
    target.userInfoProgress = null;
    target.errorLayout = null;
    target.reloginButton = null;
    target.resumeLoadingButton = null;

    // The anonymous listeners capture target, so leaving them attached would keep the fragment
    // reachable from its views after unbinding.
    reloginView.setOnClickListener(null);
    reloginView = null;
    resumeLoadingView.setOnClickListener(null);
    resumeLoadingView = null;
  }
}
