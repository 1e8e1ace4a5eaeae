/*
 * Binds mediaImage and wires the tv_action view's clicks to the holder's bookMediaSlot. It keeps
 * that view so that unbind can detach the listener again.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ViewHolderUpsellMediaSlot_ViewBinding implements Unbinder {
  private ViewHolderUpsellMediaSlot target;

  private View actionView;

  @UiThread
  public ViewHolderUpsellMediaSlot_ViewBinding(final ViewHolderUpsellMediaSlot target, View source) {
    this.target = target;

    target.mediaImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mediaImage'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'bookMediaSlot'");
    actionView = view;
    // ButterKnife's debouncing listener ignores further clicks until a runnable it posts
    // re-enables it. It then forwards each accepted click to the final target captured here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookMediaSlot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderUpsellMediaSlot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImage = null;

    // Removing the listener drops the anonymous listener's reference to the holder. target was
    // nulled above, so a second unbind throws before it reaches this line.
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
