/*
 * Looks up each of ViewHolderHeader's seven bound views by id, checks its type and stores it in
 * the holder. unbind nulls all seven and leaves the binding spent. It can assign package-private
 * fields such as refresh and bio because it is in the same package.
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

public class ViewHolderHeader_ViewBinding implements Unbinder {
  private ViewHolderHeader target;

  @UiThread
  public ViewHolderHeader_ViewBinding(ViewHolderHeader target, View source) {
    this.target = target;

    // Each required lookup throws when the layout lacks the id or holds a different view type
    // under it.
    target.profileImg = Utils.findRequiredViewAsType(source, R.id.profile_img, "field 'profileImg'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.followers = Utils.findRequiredViewAsType(source, R.id.tv_followers_count, "field 'followers'", TextView.class);
    target.following = Utils.findRequiredViewAsType(source, R.id.tv_following_count, "field 'following'", TextView.class);
    target.media = Utils.findRequiredViewAsType(source, R.id.tv_media_count, "field 'media'", TextView.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.tv_bio, "field 'bio'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'refresh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderHeader target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImg = null;
    target.username = null;
    target.followers = null;
    target.following = null;
    target.media = null;
    target.bio = null;
    target.refresh = null;
  }
}
