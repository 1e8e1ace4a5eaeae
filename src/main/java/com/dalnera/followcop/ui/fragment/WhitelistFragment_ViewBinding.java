/*
 * Binds WhitelistFragment's list and its empty hint text from the inflated layout and clears both
 * on unbind. A missing id or a wrong view type throws at bind time, and a second unbind call
 * throws because target is nulled first.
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

public class WhitelistFragment_ViewBinding implements Unbinder {
  private WhitelistFragment target;

  @UiThread
  public WhitelistFragment_ViewBinding(WhitelistFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.no_whitelist_text, "field 'mAddWhitelistTxt'");
    target.mAddWhitelistTxt = Utils.castView(view, R.id.no_whitelist_text, "field 'mAddWhitelistTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhitelistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mAddWhitelistTxt = null;
  }
}
