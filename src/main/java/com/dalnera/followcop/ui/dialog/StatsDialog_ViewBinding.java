/*
 * Binds StatsDialog's view fields and the btn_book_slot_2 click from a root view, and clears them
 * in unbind. Each required lookup throws if its id is absent or of the wrong type. btn_book_slot_2
 * gets a debouncing listener that calls close, and it is kept in viewBookSlot2 so unbind can
 * detach it.
 */
package com.dalnera.followcop.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class StatsDialog_ViewBinding implements Unbinder {
  private StatsDialog target;

  private View viewBookSlot2;

  @UiThread
  public StatsDialog_ViewBinding(final StatsDialog target, View source) {
    this.target = target;

    View view;
    // errorView and statsView are plain View fields, so they are looked up without a type cast.
    target.errorView = Utils.findRequiredView(source, R.id.error_view, "field 'errorView'");
    target.statsView = Utils.findRequiredView(source, R.id.stats_view, "field 'statsView'");
    target.followCount = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'followCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.tv_total_views, "field 'viewCount'", TextView.class);
    target.totalLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_total_likes, "field 'totalLikeCount'", TextView.class);
    target.lastPostLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_total_likes_last, "field 'lastPostLikeCount'", TextView.class);
    target.btnBookSlot = Utils.findRequiredViewAsType(source, R.id.btn_book_slot, "field 'btnBookSlot'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.iv_profile_pic, "field 'profilePic'", ImageView.class);
    // btn_book_slot_2 is only a click target with no field on the dialog. It is a separate view
    // from btn_book_slot above.
    view = Utils.findRequiredView(source, R.id.btn_book_slot_2, "method 'close'");
    viewBookSlot2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatsDialog target = this.target;
    // A second unbind throws here, since target was already cleared and the field resets below
    // would otherwise run on null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.statsView = null;
    target.followCount = null;
    target.viewCount = null;
    target.totalLikeCount = null;
    target.lastPostLikeCount = null;
    target.btnBookSlot = null;
    target.profilePic = null;

    viewBookSlot2.setOnClickListener(null);
    viewBookSlot2 = null;
  }
}
