/*
 * Wires a GetLikesViewHolder to its layout. The constructor looks up every view field by id and
 * type, and routes clicks on the add-slot layout to target.addMediaSlot. unbind undoes this in one
 * step, nulling the fields and removing the click listener, after which the binding cannot be used
 * again.
 */
package com.dalnera.followcop.mediaslots;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnera.followcop.R;

public class GetLikesViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private GetLikesViewHolder target;

  /**
   * Kept so unbind can remove the listener set on that view.
   */
  private View addMediaSlotView;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, so a layout
   * lacking any of these ids fails here and not later.
   */
  @UiThread
  public GetLikesViewHolder_ViewBinding(final GetLikesViewHolder target, View source) {
    this.target = target;

    target.btn1 = Utils.findRequiredViewAsType(source, R.id.ms_btn1, "field 'btn1'", TextView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.ms_btn2, "field 'btn2'", TextView.class);
    target.btn3 = Utils.findRequiredViewAsType(source, R.id.ms_btn3, "field 'btn3'", TextView.class);
    target.btn4 = Utils.findRequiredViewAsType(source, R.id.ms_btn4, "field 'btn4'", TextView.class);
    target.btn5 = Utils.findRequiredViewAsType(source, R.id.ms_btn5, "field 'btn5'", TextView.class);
    target.btn6 = Utils.findRequiredViewAsType(source, R.id.ms_btn6, "field 'btn6'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.ms_img1, "field 'img1'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.ms_img2, "field 'img2'", ImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.ms_img3, "field 'img3'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.ms_img4, "field 'img4'", ImageView.class);
    target.img5 = Utils.findRequiredViewAsType(source, R.id.ms_img5, "field 'img5'", ImageView.class);
    target.img6 = Utils.findRequiredViewAsType(source, R.id.ms_img6, "field 'img6'", ImageView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'layout1'", LinearLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'layout2'", LinearLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.ll_3, "field 'layout3'", LinearLayout.class);
    target.layout4 = Utils.findRequiredViewAsType(source, R.id.ll_4, "field 'layout4'", LinearLayout.class);
    target.layout5 = Utils.findRequiredViewAsType(source, R.id.ll_5, "field 'layout5'", LinearLayout.class);
    // This view needs both a field and a click handler, so it is found once, cast for the field,
    // and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.ll_add_media_slot, "field 'addMediaSlot' and method 'addMediaSlot'");
    target.addMediaSlot = Utils.castView(view, R.id.ll_add_media_slot, "field 'addMediaSlot'", LinearLayout.class);
    addMediaSlotView = view;
    // The debouncing listener drops a rapid repeat tap, so a quick double tap calls addMediaSlot
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMediaSlot();
      }
    });
    target.pBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'pBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetLikesViewHolder target = this.target;
    // A second unbind fails fast instead of clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.btn5 = null;
    target.btn6 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.img5 = null;
    target.img6 = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.layout4 = null;
    target.layout5 = null;
    target.addMediaSlot = null;
    target.pBar = null;

    // Removing the listener drops its reference to target, so the view no longer reaches the
    // holder.
    addMediaSlotView.setOnClickListener(null);
    addMediaSlotView = null;
  }
}
