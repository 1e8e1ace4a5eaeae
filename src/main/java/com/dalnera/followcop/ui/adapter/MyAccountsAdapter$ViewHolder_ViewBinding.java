/*
 * Looks up the ten views of an account row by id and stores them in the fields of
 * MyAccountsAdapter.ViewHolder, then nulls those fields again in unbind. Each lookup fails with
 * the quoted field name if its view is absent or of another type, so the layout must keep all ten
 * ids. Unbind may be called only once.
 */
package com.dalnera.followcop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class MyAccountsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyAccountsAdapter.ViewHolder target;

  @UiThread
  public MyAccountsAdapter$ViewHolder_ViewBinding(MyAccountsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userpic = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'userpic'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_account_username, "field 'username'", TextView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.tv_account_fullname, "field 'fullname'", TextView.class);
    // divider is used as a plain View, so only its presence is checked, not its type.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.followers = Utils.findRequiredViewAsType(source, R.id.tv_followers_count, "field 'followers'", TextView.class);
    target.following = Utils.findRequiredViewAsType(source, R.id.tv_following_count, "field 'following'", TextView.class);
    target.media = Utils.findRequiredViewAsType(source, R.id.tv_media_count, "field 'media'", TextView.class);
    // statsLayout accepts any ViewGroup subclass, so the container type in the layout can vary.
    target.statsLayout = Utils.findRequiredViewAsType(source, R.id.ll_stats, "field 'statsLayout'", ViewGroup.class);
    target.followersGained = Utils.findRequiredViewAsType(source, R.id.tv_followers_gained, "field 'followersGained'", TextView.class);
    target.deleteAccount = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'deleteAccount'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second call hit the check above.
    this.target = null;

    target.userpic = null;
    target.username = null;
    target.fullname = null;
    target.divider = null;
    target.followers = null;
    target.following = null;
    target.media = null;
    target.statsLayout = null;
    target.followersGained = null;
    target.deleteAccount = null;
  }
}
