/*
 * Assigns the six child views of one slot cell, found by id under the cell's root view, to the
 * fields of a GlobalShoutoutFragment adapter ViewHolder, and sets them back to null on unbind. The
 * constructor has to run before the holder touches its views. unbind can succeed only once per
 * binding.
 */
package com.dalnera.followcop.globalshoutout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class GlobalShoutoutFragment$GlobalShoutoutAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GlobalShoutoutFragment.GlobalShoutoutAdapter.ViewHolder target;

  @UiThread
  public GlobalShoutoutFragment$GlobalShoutoutAdapter$ViewHolder_ViewBinding(GlobalShoutoutFragment.GlobalShoutoutAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'imageView'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    target.statsView = Utils.findRequiredView(source, R.id.ll_slot_stats, "field 'statsView'");
    target.followCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'followCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.tv_view_count, "field 'viewCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalShoutoutFragment.GlobalShoutoutAdapter.ViewHolder target = this.target;
    // target is cleared before the fields are, so a second call to unbind fails here instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.username = null;
    target.btnFollow = null;
    target.statsView = null;
    target.followCount = null;
    target.viewCount = null;
  }
}
