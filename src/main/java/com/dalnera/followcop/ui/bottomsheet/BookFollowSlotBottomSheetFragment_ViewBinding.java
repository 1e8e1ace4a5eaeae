/*
 * Connects the booking sheet's view fields and click handlers to views found under a given root,
 * and undoes this in unbind. The constructor looks up each required id and assigns the fragment's
 * fields. It also attaches debouncing click listeners that call the matching fragment method.
 * Every view with a listener is also kept in a private field so unbind can detach it. unbind may
 * run once; a second call throws.
 */
package com.dalnera.followcop.ui.bottomsheet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class BookFollowSlotBottomSheetFragment_ViewBinding implements Unbinder {
  private BookFollowSlotBottomSheetFragment target;

  /**
   * Views with click listeners are held here, apart from the fragment's fields, so unbind can
   * still clear their listeners. The two close controls both call cancel, but each needs its own
   * reference.
   */
  private View viewDay1;

  private View viewDay3;

  private View viewDay7;

  private View viewConfirm;

  private View viewCancel;

  private View viewChangeAccount;

  private View viewClose;

  @UiThread
  public BookFollowSlotBottomSheetFragment_ViewBinding(final BookFollowSlotBottomSheetFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted description names the field in the error message.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.iv_profile_pic, "field 'profileImage'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'username'", TextView.class);
    // A view used both as a field and as a click target is looked up once and then cast. This puts
    // the listener on the same view the field points to.
    view = Utils.findRequiredView(source, R.id.tv_1_day, "field 'day1' and method 'select1day'");
    target.day1 = Utils.castView(view, R.id.tv_1_day, "field 'day1'", TextView.class);
    viewDay1 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // does not call select1day twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select1day();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3_day, "field 'day3' and method 'select3day'");
    target.day3 = Utils.castView(view, R.id.tv_3_day, "field 'day3'", TextView.class);
    viewDay3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select3day();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7_day, "field 'day7' and method 'select7day'");
    target.day7 = Utils.castView(view, R.id.tv_7_day, "field 'day7'", TextView.class);
    viewDay7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select7day();
      }
    });
    target.helperText = Utils.findRequiredViewAsType(source, R.id.tv_helper, "field 'helperText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.tv_confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, R.id.tv_cancel, "field 'cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // tv_change_account and iv_close have no field on the fragment, so only their listener
    // references are stored.
    view = Utils.findRequiredView(source, R.id.tv_change_account, "method 'changeAccount'");
    viewChangeAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAccount();
      }
    });
    // The close icon is wired to the same cancel method as tv_cancel.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'cancel'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookFollowSlotBottomSheetFragment target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.username = null;
    target.day1 = null;
    target.day3 = null;
    target.day7 = null;
    target.helperText = null;
    target.confirm = null;
    target.cancel = null;

    // Removing the listeners stops these views from holding a reference back to the fragment
    // through the anonymous listener classes.
    viewDay1.setOnClickListener(null);
    viewDay1 = null;
    viewDay3.setOnClickListener(null);
    viewDay3 = null;
    viewDay7.setOnClickListener(null);
    viewDay7 = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewChangeAccount.setOnClickListener(null);
    viewChangeAccount = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
