/*
 * Shows two lists of visitors, current slots and last slots, each under its own header row, so the
 * list always has two headers even when both slot lists are empty. The slot sizes are read once in
 * the constructor, and later changes to the VisitorSlots lists don't change the count. Position
 * math maps each row to a header or to an index in one of the two lists. Tapping a visitor's
 * picture or action opens that visitor's Instagram profile.
 */
package com.dalnera.followcop.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.visitor.Visitor;
import com.dalnera.followcop.visitor.VisitorSlots;
import com.squareup.picasso.Picasso;

public class ProfileVisitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private VisitorSlots visitorData;
    private int secondListSize;
    private int firstListSize;
    @NonNull
    private Context context;

    public ProfileVisitorAdapter(@NonNull VisitorSlots visitorData, @NonNull Context context) {
        this.visitorData = visitorData;
        this.context = context;
        // A null slot list counts as empty.
        this.firstListSize = visitorData.getCurrentSlots() != null ? visitorData.getCurrentSlots().size() : 0;
        this.secondListSize = visitorData.getLastSlots() != null ? visitorData.getLastSlots().size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // getItemViewType returns 2 only for the two header positions; every other row is a
        // visitor row.
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_header, parent, false);
            holder = new ViewHolderSection(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_profile_visitor, parent, false);
            holder = new ViewHolderUser(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderSection) {
            ViewHolderSection h = (ViewHolderSection) holder;
            // Position 0 is the first header; the only other header sits at firstListSize + 1 and
            // gets the last-slot title.
            if (position == 0){
                h.bindTitle(context.getString(R.string.current_slot));
            } else {
                h.bindTitle(context.getString(R.string.last_slot));
            }
        } else if (holder instanceof ViewHolderUser) {
            ViewHolderUser h = (ViewHolderUser) holder;
            h.bind(getVisitor(position));
        }
    }

    private Visitor getVisitor(int position) {
        Visitor v;
        // Example with 3 current and 2 last: positions 1 to 3 map to current indexes 0 to 2, and
        // positions 5 and 6 map to last indexes 0 and 1 (5 - 3 - 2 = 0). Positions 0 and 4 are
        // headers and never reach this method.
        if (position <= firstListSize) {
            v = visitorData.getCurrentSlots().get(position - 1);
        } else {
            v = visitorData.getLastSlots().get(position - firstListSize - 2);
        }
        return v;
    }


    @Override
    public int getItemCount() {
        // Two header rows plus both lists: 3 + 2 + 2 = 7.
        return firstListSize + secondListSize + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With both lists empty, positions 0 and 1 are both headers.
        return position == 0 || position == firstListSize + 1 ? 2 : 1;
    }

    class ViewHolderSection extends RecyclerView.ViewHolder {
        @BindView(R.id.module_title) TextView sectionName;

        public ViewHolderSection(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindTitle(String title) {
            sectionName.setText(title);
        }
    }

    class ViewHolderUser extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_account) ImageView userPic;
        @BindView(R.id.tv_account_fullname) TextView fullname;
        @BindView(R.id.tv_account_username) TextView username;
        @BindView(R.id.tv_action) TextView action;

        public ViewHolderUser(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Visitor visitor) {
            username.setText(visitor.getUserName());
            fullname.setText(visitor.getFullName());
            Picasso.with(App.context)
                    .load(visitor.getProfilePicUrl())
                    .placeholder(R.drawable.no_profile_pic)
                    .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen),
                            App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen))
                    .centerCrop()
                    .into(userPic);
            // The picture and the action text do the same thing: both open the visitor's profile
            // by username.
            userPic.setOnClickListener(v -> CommonUtils.openInstagramProfile(context, visitor.getUserName()));
            action.setOnClickListener(v -> CommonUtils.openInstagramProfile(context, visitor.getUserName()));
        }
    }
}
