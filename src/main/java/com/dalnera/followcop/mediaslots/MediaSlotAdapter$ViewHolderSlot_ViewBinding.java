/*
 * Binds a slot row of MediaSlotAdapter. The constructor finds all seven views by id and type, and
 * unbind nulls them and drops the target so it cannot run twice.
 */
package com.dalnera.followcop.mediaslots;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class MediaSlotAdapter$ViewHolderSlot_ViewBinding implements Unbinder {
  private MediaSlotAdapter.ViewHolderSlot target;

  @UiThread
  public MediaSlotAdapter$ViewHolderSlot_ViewBinding(MediaSlotAdapter.ViewHolderSlot target,
      View source) {
    // Fields are filled before ViewHolderSlot's constructor goes on to attach listeners, so those
    // three views must exist by then.
    this.target = target;

    // Each lookup throws when the id is absent or the view is of another class, so a layout
    // mismatch shows up when the row is created.
    target.mediaImg = Utils.findRequiredViewAsType(source, R.id.iv_slot_media, "field 'mediaImg'", ImageView.class);
    target.userpic = Utils.findRequiredViewAsType(source, R.id.iv_profile_pic, "field 'userpic'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'username'", TextView.class);
    target.likeHelperTxt = Utils.findRequiredViewAsType(source, R.id.tv_like_txt, "field 'likeHelperTxt'", TextView.class);
    target.likeCountText = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'likeCountText'", TextView.class);
    target.famousTag = Utils.findRequiredViewAsType(source, R.id.tv_famous_tag, "field 'famousTag'", TextView.class);
    target.timeAgo = Utils.findRequiredViewAsType(source, R.id.tv_time_ago, "field 'timeAgo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaSlotAdapter.ViewHolderSlot target = this.target;
    // A null target means unbind already ran; throwing keeps a double unbind visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImg = null;
    target.userpic = null;
    target.username = null;
    target.likeHelperTxt = null;
    target.likeCountText = null;
    target.famousTag = null;
    target.timeAgo = null;
  }
}
