/*
 * Binds the RecyclerView with id recyclerView into TopInstagramPostFragment.mRecyclerView and
 * releases it on unbind, following ButterKnife's Unbinder. The constructor throws when the view is
 * missing or has another type. A second unbind throws IllegalStateException because the first one
 * nulls target.
 */
package com.dalnera.followcop.mediaslots;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class TopInstagramPostFragment_ViewBinding implements Unbinder {
  private TopInstagramPostFragment target;

  @UiThread
  public TopInstagramPostFragment_ViewBinding(TopInstagramPostFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopInstagramPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
