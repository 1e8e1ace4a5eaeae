/*
 * Assigns the view holder's RecyclerView and ProgressBar fields from views found by id under the
 * given root, and clears them on unbind. Each lookup throws if its view is missing or of another
 * type. unbind works once: it nulls target first, so a second call throws.
 */
package com.dalnera.followcop.globalshoutout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ViewHolderGlobalShoutout_ViewBinding implements Unbinder {
  private ViewHolderGlobalShoutout target;

  @UiThread
  public ViewHolderGlobalShoutout_ViewBinding(ViewHolderGlobalShoutout target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gs_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderGlobalShoutout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.progressBar = null;
  }
}
