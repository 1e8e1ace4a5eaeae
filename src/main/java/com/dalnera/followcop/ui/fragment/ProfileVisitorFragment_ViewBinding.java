/*
 * Assigns the six views that ProfileVisitorFragment uses for its list, empty state and progress
 * bar, and clears them again on unbind. Each view is looked up by id in the source hierarchy and
 * cast to its field's type; a missing id or a wrong type throws at bind time. unbind nulls the
 * fields and works once only.
 */
package com.dalnera.followcop.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ProfileVisitorFragment_ViewBinding implements Unbinder {
  private ProfileVisitorFragment target;

  @UiThread
  public ProfileVisitorFragment_ViewBinding(ProfileVisitorFragment target, View source) {
    this.target = target;

    View view;
    // Fields are filled in this order, so if a view is missing the exception names the first
    // absent field, and the fields before it are already set.
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyStateView'");
    // Cast to plain View because the fragment only toggles this container's visibility.
    target.emptyStateView = Utils.castView(view, R.id.empty_state, "field 'emptyStateView'", View.class);
    view = Utils.findRequiredView(source, R.id.iv_empty_state, "field 'emptyStateImage'");
    target.emptyStateImage = Utils.castView(view, R.id.iv_empty_state, "field 'emptyStateImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_empty_state, "field 'emptyStateText'");
    target.emptyStateText = Utils.castView(view, R.id.tv_empty_state, "field 'emptyStateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_empty_state, "field 'emptyStateButton'");
    target.emptyStateButton = Utils.castView(view, R.id.tv_btn_empty_state, "field 'emptyStateButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pbar, "field 'progressBar'");
    target.progressBar = Utils.castView(view, R.id.pbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileVisitorFragment target = this.target;
    // Target is nulled first so a repeated unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyStateView = null;
    target.emptyStateImage = null;
    target.emptyStateText = null;
    target.emptyStateButton = null;
    target.progressBar = null;
  }
}
