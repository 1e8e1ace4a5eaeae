/*
 * Feeds a RecyclerView with one add-slot header row followed by one row per media slot. Position 0
 * always gets the header holder, and every later position n shows slots.get(n - 1), so adapter
 * positions and list indexes differ by one everywhere, including in click handling. Slot rows load
 * pictures with Picasso and show like counts and booking age. A tap on the picture or avatar calls
 * CommonUtils.openInstagramProfile with the user name, while a tap on the like text likes the slot
 * through MediaSlotManager. The header row only forwards its tap to the AddSlotListener.
 */
package com.dalnera.followcop.mediaslots;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ListUtils;
import com.dalnera.followcop.util.ScreenUtils;

import java.util.List;

public class MediaSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; onClick changes the liked flag on these same objects.
     */
    private List<MediaSlot> slots;
    /**
     * Used for strings, plurals and toasts; images and screen width use App.context instead.
     */
    private Context context;
    private AddSlotListener listener;
    private int screenWidth;

    public MediaSlotAdapter(List<MediaSlot> slots, Context context, AddSlotListener listener) {
        this.slots = slots;
        this.context = context;
        this.listener = listener;

        screenWidth = ScreenUtils.getScreenWidth(App.context);
    }

    @Override
    public int getItemViewType(int position) {
        // 2 marks the header and 1 a slot row. Only position decides, so the header is the first
        // row even when the list is empty.
        return position == 0 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_media_slot, parent, false);
            viewHolder = new ViewHolderAddMediaSlot(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_media_slot, parent, false);
            viewHolder = new ViewHolderSlot(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 3 binds slots.get(2), because the header at 0 shifts every slot down by one.
        if (getItemViewType(position) == 2) {
            ((ViewHolderAddMediaSlot) holder).bind();
        } else {
            ((ViewHolderSlot) holder).bindSlot(slots.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One row more than slots, for the header: three slots give four rows. A null list gives
        // no rows at all, not even the header.
        return slots != null ? slots.size() + 1 : 0;
    }

    class ViewHolderAddMediaSlot extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_add_slot)
        TextView addSlot;

        public ViewHolderAddMediaSlot(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder listens to its own text view and hands the tap to the adapter's listener.
            addSlot.setOnClickListener(this);
        }

        /**
         * The header has nothing to bind, so this stays empty.
         */
        public void bind() {
        }

        @Override
        public void onClick(View v) {
            listener.onAddSlot();
        }
    }

    class ViewHolderSlot extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_slot_media)
        ImageView mediaImg;
        @BindView(R.id.iv_profile_pic)
        ImageView userpic;
        @BindView(R.id.tv_username)
        TextView username;
        @BindView(R.id.tv_like_txt)
        TextView likeHelperTxt;
        @BindView(R.id.tv_like_count)
        TextView likeCountText;
        @BindView(R.id.tv_famous_tag)
        TextView famousTag;
        @BindView(R.id.tv_time_ago)
        TextView timeAgo;

        public ViewHolderSlot(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Three views share this holder's onClick, which tells them apart by reference.
            mediaImg.setOnClickListener(this);
            userpic.setOnClickListener(this);
            likeHelperTxt.setOnClickListener(this);
        }

        public void bindSlot(MediaSlot mediaSlot) {
            // The media picture is a square half the screen wide, so 1080 px gives 540 by 540,
            // center-cropped.
            com.squareup.picasso.Picasso.with(App.context).load(mediaSlot.getMedia_url())
                    .placeholder(R.drawable.placeholder).resize(screenWidth / 2, screenWidth / 2).centerCrop().into(mediaImg);
            com.squareup.picasso.Picasso.with(App.context).load(mediaSlot.getProfile_pic_url())
                    .placeholder(R.drawable.no_profile_pic).resize(App.context.getResources().getDimensionPixelOffset
                    (R.dimen.user_pic_media_slot_dimen), App.context.getResources().getDimensionPixelOffset
                    (R.dimen.user_pic_media_slot_dimen)).centerCrop().into(userpic);
            username.setText(mediaSlot.getUser_name());
            // The count both selects the plural form and fills in the number, so 1 and 7 can read
            // differently.
            likeCountText.setText(context.getResources().getQuantityString(R.plurals.likes_count, mediaSlot.getLikes_via_follow_cop(), mediaSlot.getLikes_via_follow_cop()));
            likeHelperTxt.setText(context.getString(mediaSlot.isLiked() ? R.string.liked : R.string.like));
            // Only counts above 50 show the tag: 51 shows it, 50 hides it.
            famousTag.setVisibility(mediaSlot.getLikes_via_follow_cop() > 50 ? View.VISIBLE : View.GONE);
            // A booking time the parser rejects hides the age text, rather than leaving text from
            // a recycled row.
            try {
                timeAgo.setText(CommonUtils.relativeTimeFromIso(mediaSlot.getBooking_time()));
                timeAgo.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                timeAgo.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition() - 1;//since first is add media slot
            // Picture and avatar open the owner's profile; any other tapped view, which here is
            // only the like text, takes the like path.
            if (v == mediaImg || v == userpic) {
                // The index check drops taps on a row that no longer maps to a slot, for example
                // while the list is changing.
                if (!ListUtils.isValidIndex(position, slots)) {
                    return;
                }
                MediaSlot mediaSlot = slots.get(position);
                CommonUtils.openInstagramProfile(context, mediaSlot.getUser_name());
            } else {
                if (!ListUtils.isValidIndex(position, slots)) {
                    return;
                }
                MediaSlot slot = slots.get(position);
                if (!slot.isLiked()) {
                    // The flag is set before the manager call and the rebind, so the rebound row
                    // reads liked and a second tap takes the toast branch.
                    slot.setLiked(true);
                    MediaSlotManager.getInstance().likeSlot(slot);
                    Analytics.logEnumEvent(Analytics.Event.MEDIA_LIKED);
                    // Rebinding at the adapter position, not the list index, refreshes the like
                    // text from the updated slot.
                    notifyItemChanged(getAdapterPosition());
                } else {
                    CommonUtils.showToast(context, context.getString(R.string.media_already_liked));
                }
            }
        }
    }

    /**
     * Implemented by the adapter's owner to react to the header tap.
     */
    public interface AddSlotListener {
        void onAddSlot();
    }
}
