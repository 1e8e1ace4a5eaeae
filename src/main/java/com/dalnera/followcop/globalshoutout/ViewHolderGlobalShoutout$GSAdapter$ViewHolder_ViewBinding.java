/*
 * Finds the picture, username and follow button of one cell in the shoutout preview strip by id
 * and assigns them to that ViewHolder's fields. unbind sets the three fields back to null.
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

public class ViewHolderGlobalShoutout$GSAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolderGlobalShoutout.GSAdapter.ViewHolder target;

  @UiThread
  public ViewHolderGlobalShoutout$GSAdapter$ViewHolder_ViewBinding(
      ViewHolderGlobalShoutout.GSAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'imageView'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderGlobalShoutout.GSAdapter.ViewHolder target = this.target;
    // Only the first unbind succeeds. Later calls throw here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.username = null;
    target.btnFollow = null;
  }
}
