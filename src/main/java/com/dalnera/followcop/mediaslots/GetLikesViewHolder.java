/*
 * Shows a row of five media slots, each with a picture and a like button, plus an add-slot entry.
 * loadMediaSlots shows the progress bar and asks the shared MediaSlotManager for slots. On success
 * bindSlots fills the five image and button pairs; on error only the bar is hidden. Each like
 * button gets its own LikeClickListener, which tells the manager to like that slot and relabels
 * the button. Taps on the add-slot layout go to the StatusCallback passed in at construction.
 */
package com.dalnera.followcop.mediaslots;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.StatusCallback;
import com.dalnera.followcop.util.ScreenUtils;

import java.util.List;

public class GetLikesViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ms_btn1)
    TextView btn1;
    @BindView(R.id.ms_btn2)
    TextView btn2;
    @BindView(R.id.ms_btn3)
    TextView btn3;
    @BindView(R.id.ms_btn4)
    TextView btn4;
    @BindView(R.id.ms_btn5)
    TextView btn5;
    @BindView(R.id.ms_btn6)
    TextView btn6;

    @BindView(R.id.ms_img1)
    ImageView img1;
    @BindView(R.id.ms_img2)
    ImageView img2;
    @BindView(R.id.ms_img3)
    ImageView img3;
    @BindView(R.id.ms_img4)
    ImageView img4;
    @BindView(R.id.ms_img5)
    ImageView img5;
    @BindView(R.id.ms_img6)
    ImageView img6;

    @BindView(R.id.ll_1)
    LinearLayout layout1;
    @BindView(R.id.ll_2)
    LinearLayout layout2;
    @BindView(R.id.ll_3)
    LinearLayout layout3;
    @BindView(R.id.ll_4)
    LinearLayout layout4;
    @BindView(R.id.ll_5)
    LinearLayout layout5;

    @BindView(R.id.ll_add_media_slot)
    LinearLayout addMediaSlot;

    @BindView(R.id.pBar)
    ProgressBar pBar;

    /**
     * Receives the add-slot tap, and its isCancelled result gates whether loadMediaSlots goes on
     * to load.
     */
    private final StatusCallback navigator;
    /**
     * Read once here; loadImage sizes every thumbnail to a third of it.
     */
    private final int screenWidth;

    public GetLikesViewHolder(View itemView, StatusCallback navigator) {
        super(itemView);
        this.navigator = navigator;

        screenWidth = ScreenUtils.getScreenWidth(App.context);

        // Binding must come before any method that touches the views, since the view fields stay
        // null until then.
        ButterKnife.bind(this, itemView);
    }

    public void loadMediaSlots(final Context context) {
        if (!navigator.isCancelled()) {
            return;
        }
        // The bar stays up until the manager calls back; both onLoaded and onError hide it again.
        pBar.setVisibility(View.VISIBLE);
        MediaSlotManager.getInstance().load(false, new MediaSlotManager.SlotsCallback() {
            @Override
            public void onLoaded(List<MediaSlot> slots) {
                pBar.setVisibility(View.GONE);
                // The slots shown come from selectSlots(5, false) on the manager, not from the
                // list passed to onLoaded.
                bindSlots(MediaSlotManager.getInstance().selectSlots(5, false), context);
            }

            @Override
            public void onError() {
                pBar.setVisibility(View.GONE);
            }
        });
    }

    private void bindSlots(List<MediaSlot> slots, Context context) {
        // Anything under five slots, empty included, hides all five rows and the add entry, since
        // every row below needs its own slot; with seven slots only the first five are used.
        if (slots.isEmpty() || slots.size() < 5) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
            addMediaSlot.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset here because an earlier short list may have hidden these views.
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        layout4.setVisibility(View.VISIBLE);
        layout5.setVisibility(View.VISIBLE);
        addMediaSlot.setVisibility(View.VISIBLE);
        MediaSlot slot1 = slots.get(0);
        MediaSlot slot2 = slots.get(1);
        MediaSlot slot3 = slots.get(2);
        MediaSlot slot4 = slots.get(3);
        MediaSlot slot5 = slots.get(4);

        loadImage(img1, slot1.getMedia_url());
        loadImage(img2, slot2.getMedia_url());
        loadImage(img3, slot3.getMedia_url());
        loadImage(img4, slot4.getMedia_url());
        loadImage(img5, slot5.getMedia_url());
        // Each label reflects the liked flag as it is at bind time.
        btn1.setText(slot1.isLiked() ? context.getString(R.string.liked) : context.getString(R.string.like));
        btn2.setText(slot2.isLiked() ? context.getString(R.string.liked) : context.getString(R.string.like));
        btn3.setText(slot3.isLiked() ? context.getString(R.string.liked) : context.getString(R.string.like));
        btn4.setText(slot4.isLiked() ? context.getString(R.string.liked) : context.getString(R.string.like));
        btn5.setText(slot5.isLiked() ? context.getString(R.string.liked) : context.getString(R.string.like));

        // A fresh listener per bind replaces the one from any earlier bind, so a button always
        // acts on the slot it now shows.
        btn1.setOnClickListener(new LikeClickListener(slot1, btn1));
        btn2.setOnClickListener(new LikeClickListener(slot2, btn2));
        btn3.setOnClickListener(new LikeClickListener(slot3, btn3));
        btn4.setOnClickListener(new LikeClickListener(slot4, btn4));
        btn5.setOnClickListener(new LikeClickListener(slot5, btn5));
    }

    /**
     * A null or empty url gets the placeholder at once, with no network load. Otherwise Picasso
     * loads a center-cropped square a third of the screen width, so a 1080 px screen gives 360 by
     * 360, with the placeholder shown until the image arrives.
     */
    private void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(App.context, R.drawable.placeholder));
        } else {
            com.squareup.picasso.Picasso.with(App.context).load(url)
                    .placeholder(R.drawable.placeholder).resize(screenWidth / 3, screenWidth / 3).centerCrop().
                    into(imageView);
        }
    }

    /**
     * Hands the tap to the navigator with a fixed code and tag; what happens next is up to that
     * callback.
     */
    @OnClick(R.id.ll_add_media_slot)
    void addMediaSlot() {
        navigator.onFailure(6, "media_slots_outer");
    }

    /**
     * Ties one button to one slot so the shared click code knows which slot to like.
     */
    private class LikeClickListener implements View.OnClickListener {
        private MediaSlot mediaSlot;
        private TextView button;

        public LikeClickListener(MediaSlot mediaSlot, TextView button) {
            this.mediaSlot = mediaSlot;
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            // Only an unliked slot triggers a request, and the label is switched to liked straight
            // away without waiting on the manager.
            if (!(mediaSlot.isLiked())) {
                MediaSlotManager.getInstance().likeSlot(mediaSlot);
                button.setText(v.getContext().getString(R.string.liked));
            }
        }
    }
}
