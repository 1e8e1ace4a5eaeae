/*
 * Fills ViewHolderItem's icon, name, circle and info views from the row by id and by type, and
 * sets them back to null on unbind. The lookups run in a different order from the field
 * declarations. That makes no difference, because each lookup stands alone.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ViewHolderItem_ViewBinding implements Unbinder {
  private ViewHolderItem target;

  @UiThread
  public ViewHolderItem_ViewBinding(ViewHolderItem target, View source) {
    this.target = target;

    target.featureIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'featureIcon'", ImageView.class);
    target.featureName = Utils.findRequiredViewAsType(source, R.id.feature_name, "field 'featureName'", TextView.class);
    // circle must be a RelativeLayout here. ViewHolderItem.bind also needs its background to be a
    // GradientDrawable.
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", RelativeLayout.class);
    target.featureInfo = Utils.findRequiredViewAsType(source, R.id.feature_text, "field 'featureInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderItem target = this.target;
    // A repeat unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featureIcon = null;
    target.featureName = null;
    target.circle = null;
    target.featureInfo = null;
  }
}
