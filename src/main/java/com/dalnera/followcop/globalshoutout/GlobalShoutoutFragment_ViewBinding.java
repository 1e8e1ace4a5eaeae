/*
 * Looks up the seven views GlobalShoutoutFragment uses under the fragment's root view and assigns
 * them to its fields: the grid, the call-to-action, the progress bar, and the empty-state panel
 * with its image, text and button. unbind sets all of them back to null.
 */
package com.dalnera.followcop.globalshoutout;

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

public class GlobalShoutoutFragment_ViewBinding implements Unbinder {
  private GlobalShoutoutFragment target;

  @UiThread
  public GlobalShoutoutFragment_ViewBinding(GlobalShoutoutFragment target, View source) {
    this.target = target;

    // Every lookup is required. A missing id or a view of the wrong type throws, and the field
    // name is given in the message.
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecylerView'", RecyclerView.class);
    target.mCta = Utils.findRequiredViewAsType(source, R.id.gs_cta, "field 'mCta'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar, "field 'progressBar'", ProgressBar.class);
    // emptyStateView is looked up as a plain View because the fragment only changes its
    // visibility.
    target.emptyStateView = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyStateView'");
    target.emptyStateImage = Utils.findRequiredViewAsType(source, R.id.iv_empty_state, "field 'emptyStateImage'", ImageView.class);
    target.emptyStateText = Utils.findRequiredViewAsType(source, R.id.tv_empty_state, "field 'emptyStateText'", TextView.class);
    target.emptyStateButton = Utils.findRequiredViewAsType(source, R.id.tv_btn_empty_state, "field 'emptyStateButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalShoutoutFragment target = this.target;
    // target is cleared before the fields are, so a second unbind fails here rather than running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecylerView = null;
    target.mCta = null;
    target.progressBar = null;
    target.emptyStateView = null;
    target.emptyStateImage = null;
    target.emptyStateText = null;
    target.emptyStateButton = null;
  }
}
