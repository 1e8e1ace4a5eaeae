/*
 * Wires the four views of an ad row into MyAccountsAdapter.AdViewHolder by id and clears them
 * again on unbind. If an id is missing or its view has the wrong type, findRequiredViewAsType
 * fails during construction and names the field in its message.
 */
package com.dalnera.followcop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class MyAccountsAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private MyAccountsAdapter.AdViewHolder target;

  @UiThread
  public MyAccountsAdapter$AdViewHolder_ViewBinding(MyAccountsAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'subtitle'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'action'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountsAdapter.AdViewHolder target = this.target;
    // A second unbind throws instead of passing silently, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row views be collected even while the holder lives on.
    target.title = null;
    target.subtitle = null;
    target.action = null;
    target.image = null;
  }
}
