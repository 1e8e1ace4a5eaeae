/*
 * Binds the single title view of a section header row to
 * ProfileVisitorAdapter.ViewHolderSection.sectionName and clears it on unbind. The lookup fails
 * and names the field if module_title is missing or is not a TextView.
 */
package com.dalnera.followcop.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class ProfileVisitorAdapter$ViewHolderSection_ViewBinding implements Unbinder {
  private ProfileVisitorAdapter.ViewHolderSection target;

  @UiThread
  public ProfileVisitorAdapter$ViewHolderSection_ViewBinding(ProfileVisitorAdapter.ViewHolderSection target,
      View source) {
    this.target = target;

    target.sectionName = Utils.findRequiredViewAsType(source, R.id.module_title, "field 'sectionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileVisitorAdapter.ViewHolderSection target = this.target;
    // Throws on a second unbind, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionName = null;
  }
}
