/*
 * Fills the four fields of a visitor row in ProfileVisitorAdapter.ViewHolderUser from the row view
 * by id and nulls them on unbind. Each lookup fails with the field name if its view is missing or
 * of the wrong type, and unbind can run only once.
 */
package com.dalnera.followcop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ProfileVisitorAdapter$ViewHolderUser_ViewBinding implements Unbinder {
  private ProfileVisitorAdapter.ViewHolderUser target;

  @UiThread
  public ProfileVisitorAdapter$ViewHolderUser_ViewBinding(ProfileVisitorAdapter.ViewHolderUser target,
      View source) {
    this.target = target;

    target.userPic = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'userPic'", ImageView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.tv_account_fullname, "field 'fullname'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_account_username, "field 'username'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'action'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileVisitorAdapter.ViewHolderUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the row views, so a holder that outlives them does not keep them
    // alive.
    target.userPic = null;
    target.fullname = null;
    target.username = null;
    target.action = null;
  }
}
