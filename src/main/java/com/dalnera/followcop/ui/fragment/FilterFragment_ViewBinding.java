/*
 * Fills FilterFragment's two view fields from an inflated view and clears them again.
 * findRequiredViewAsType fails if either id is missing or has the wrong type. unbind nulls target
 * first, so a second call throws IllegalStateException instead of clearing again.
 */
package com.dalnera.followcop.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  @UiThread
  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvFilterInfo = Utils.findRequiredViewAsType(source, R.id.filter_info, "field 'tvFilterInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvFilterInfo = null;
  }
}
