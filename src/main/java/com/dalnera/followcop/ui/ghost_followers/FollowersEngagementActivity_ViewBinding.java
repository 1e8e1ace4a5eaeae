/*
 * Fills FollowersEngagementActivity's four view fields from views found by id in the source view.
 * A missing view, or one of the wrong type, fails with a message naming the field. unbind clears
 * those fields and the target reference.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class FollowersEngagementActivity_ViewBinding implements Unbinder {
  private FollowersEngagementActivity target;

  @UiThread
  public FollowersEngagementActivity_ViewBinding(FollowersEngagementActivity target, View source) {
    this.target = target;

    // Each lookup is cast to the declared widget class, so a layout that uses another widget type
    // fails here at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBarHorizontal = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBarHorizontal'", ProgressBar.class);
    target.progressBarCircle = Utils.findRequiredViewAsType(source, R.id.pb_circle, "field 'progressBarCircle'", ProgressBar.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'loadingMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersEngagementActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressBarHorizontal = null;
    target.progressBarCircle = null;
    target.loadingMessage = null;
  }
}
