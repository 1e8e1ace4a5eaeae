/*
 * Fills the five row views of a whitelist list item from the inflated item layout and clears them
 * on unbind. The ViewHolder constructor runs this binding, so each row is bound once when it is
 * created. A missing id or a view of the wrong type throws during that bind, and unbind may be
 * called only once.
 */
package com.dalnera.followcop.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class WhitelistFragment$WhitelistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WhitelistFragment.WhitelistAdapter.ViewHolder target;

  @UiThread
  public WhitelistFragment$WhitelistAdapter$ViewHolder_ViewBinding(WhitelistFragment.WhitelistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given field description when the row layout lacks this id,
    // so a mismatched item layout fails as soon as the row is created.
    view = Utils.findRequiredView(source, R.id.iv_userpic, "field 'userpic'");
    target.userpic = Utils.castView(view, R.id.iv_userpic, "field 'userpic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_username, "field 'username'");
    target.username = Utils.castView(view, R.id.tv_username, "field 'username'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fullname, "field 'fullname'");
    target.fullname = Utils.castView(view, R.id.tv_fullname, "field 'fullname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_index, "field 'index'");
    target.index = Utils.castView(view, R.id.tv_index, "field 'index'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhitelistFragment.WhitelistAdapter.ViewHolder target = this.target;
    // Nulling target before the fields makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userpic = null;
    target.username = null;
    target.fullname = null;
    target.action = null;
    target.index = null;
  }
}
