/*
 * Binds the ImageView with id iv_image into a SelectMediaAdapter view holder and clears it on
 * unbind, following ButterKnife's Unbinder contract. findRequiredViewAsType throws if the layout
 * lacks that view or if it has another type.
 */
package com.dalnera.followcop.mediaslots;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class SelectMediaFragment$SelectMediaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectMediaFragment.SelectMediaAdapter.ViewHolder target;

  @UiThread
  public SelectMediaFragment$SelectMediaAdapter$ViewHolder_ViewBinding(SelectMediaFragment.SelectMediaAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMediaFragment.SelectMediaAdapter.ViewHolder target = this.target;
    // target is nulled by the first call, so unbind can run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
