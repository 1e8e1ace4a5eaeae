/*
 * Fills ViewHolderApps' image, title and subtitle fields from the row by id and by type, and
 * clears them on unbind. Each lookup is required, so a layout that lacks iv_image, feature_name or
 * feature_text fails when the holder is built. So does a layout that holds the wrong view type
 * under one of those ids.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ViewHolderApps_ViewBinding implements Unbinder {
  private ViewHolderApps target;

  @UiThread
  public ViewHolderApps_ViewBinding(ViewHolderApps target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.feature_name, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.feature_text, "field 'subtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderApps target = this.target;
    // target is set to null before the fields are cleared, so any later unbind hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.subtitle = null;
  }
}
