/*
 * Assigns ViewHolderInHouseAd's two views from the row by id, and sets them back to null on
 * unbind.
 */
package com.dalnera.followcop.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.dalnera.followcop.R;

public class ViewHolderInHouseAd_ViewBinding implements Unbinder {
  private ViewHolderInHouseAd target;

  @UiThread
  public ViewHolderInHouseAd_ViewBinding(ViewHolderInHouseAd target, View source) {
    this.target = target;

    // mainContent is a plain View, so findRequiredView needs no type check here. The nativeAd
    // lookup below also checks that its view is a NativeExpressAdView.
    target.mainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.nativeAd = Utils.findRequiredViewAsType(source, R.id.native_ad, "field 'nativeAd'", NativeExpressAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderInHouseAd target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContent = null;
    target.nativeAd = null;
  }
}
