/*
 * Binds the add-slot row of MediaSlotAdapter to its single text view; unbind clears that field
 * once and fails on any second call.
 */
package com.dalnera.followcop.mediaslots;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class MediaSlotAdapter$ViewHolderAddMediaSlot_ViewBinding implements Unbinder {
  private MediaSlotAdapter.ViewHolderAddMediaSlot target;

  @UiThread
  public MediaSlotAdapter$ViewHolderAddMediaSlot_ViewBinding(
      MediaSlotAdapter.ViewHolderAddMediaSlot target, View source) {
    this.target = target;

    // Throws if the inflated layout has no tv_add_slot text view; the holder sets its click
    // listener right after this.
    target.addSlot = Utils.findRequiredViewAsType(source, R.id.tv_add_slot, "field 'addSlot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaSlotAdapter.ViewHolderAddMediaSlot target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addSlot = null;
  }
}
