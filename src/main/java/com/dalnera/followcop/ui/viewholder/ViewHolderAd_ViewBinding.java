/*
 * Binding class that ButterKnife.bind uses for ViewHolderAd. The constructor looks up the
 * R.id.adView child as an AdView and stores it in the holder, and unbind clears that field. The
 * lookup is required, so a layout without that id fails when the holder is built.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.dalnera.followcop.R;

public class ViewHolderAd_ViewBinding implements Unbinder {
  private ViewHolderAd target;

  @UiThread
  public ViewHolderAd_ViewBinding(ViewHolderAd target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderAd target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
