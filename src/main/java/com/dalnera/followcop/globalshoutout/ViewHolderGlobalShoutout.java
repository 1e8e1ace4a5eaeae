/*
 * A list row that previews global shoutout slots in a three-column grid: the slots come first and
 * a booking tile comes last. refresh uses StatusCallback.isCancelled to decide whether to load
 * slots from GlobalShoutoutStore. A successful load builds a GSAdapter, which asks the store for
 * five random slots. Taps on the row or on any cell are reported back through the callback's
 * onFailure with code 7, and the booking tile also passes Global_Shoutout_outer as the source.
 */
package com.dalnera.followcop.globalshoutout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.callbacks.StatusCallback;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.util.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewHolderGlobalShoutout extends RecyclerView.ViewHolder implements View.OnClickListener {


    @BindView(R.id.gs_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.pBar)
    ProgressBar progressBar;

    /**
     * The row view's context, used for the grid layout manager, the tile drawable and followSlot.
     */
    private Context context;

    /**
     * Supplied by the caller. isCancelled gates loading, and onFailure receives every tap.
     */
    private final StatusCallback listener;

    private Handler handler = new Handler(Looper.getMainLooper());


    public ViewHolderGlobalShoutout(View itemView, StatusCallback listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        itemView.setOnClickListener(this);
        ButterKnife.bind(this, itemView);
    }

    public void refresh() {
        // Loading starts only while isCancelled returns true. Otherwise the spinner is hidden and
        // any grid already set is left unchanged.
        if (listener.isCancelled()) {
            progressBar.setVisibility(View.VISIBLE);
            GlobalShoutoutStore.getInstance().loadSlots(false, new ResponseCallback<ArrayList<Slot>>() {
                @Override
                public void onSuccess(ArrayList<Slot> response) {
                    progressBar.setVisibility(View.GONE);
                    setupAdapter();
                }

                @Override
                public void onError(VolleyError response) {
                    // On error only the spinner is hidden, and no adapter is set.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates a new adapter and layout manager, so a later successful refresh calls
     * getRandomSlots again.
     */
    private void setupAdapter() {
        ViewHolderGlobalShoutout.GSAdapter adapter = new ViewHolderGlobalShoutout.GSAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // A tap on the row outside the grid cells reports code 7 with a null source.
        listener.onFailure(7, null);
    }

    class GSAdapter extends RecyclerView.Adapter<GSAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.profile_pic)
            ImageView imageView;
            @BindView(R.id.username)
            TextView username;
            @BindView(R.id.btn_follow)
            TextView btnFollow;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                String source = null;
                // The last cell is the booking tile and adds the source Global_Shoutout_outer.
                // Slot cells send code 7 with a null source. With 5 slots, the tile is position 5
                // of 6 cells.
                if (getAdapterPosition() == getItemCount() - 1) {
                    source = "Global_Shoutout_outer";
                }
                listener.onFailure(7, source);
            }
        }

        private ArrayList<Slot> slots;

        public GSAdapter() {
            // The slot list is fixed when the adapter is built. Store changes show up only after
            // refresh creates a new adapter.
            slots = GlobalShoutoutStore.getInstance().getRandomSlots(5, false);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_main_global_shoutout_user_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GSAdapter.ViewHolder holder, int position) {
            // Cleared so that a recycled cell does not keep its old picture while the new one
            // loads.
            holder.imageView.setImageDrawable(null);
            // The last cell is the tile for booking a slot.
            if (position == getItemCount() - 1) {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.add));
                holder.username.setText(R.string.see_your_profile_here);
                holder.username.setVisibility(View.VISIBLE);
                holder.username.setMaxLines(3);
                holder.btnFollow.setVisibility(View.GONE);
            } else {
                holder.btnFollow.setVisibility(View.VISIBLE);
                holder.username.setMaxLines(1);
                // Slots come first here, so the slot index equals the position, unlike the
                // fragment's grid where the tile is first.
                final Slot slot = slots.get(position);
                // Uses the user_pic_shoutout_outer_dimen size, square and center-cropped, with
                // no_profile_pic shown until the picture loads.
                Picasso.with(App.context)
                        .load(slot.getProfilePicUrl())
                        .placeholder(R.drawable.no_profile_pic)
                        .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_shoutout_outer_dimen), App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_shoutout_outer_dimen))
                        .centerCrop()
                        .into(holder.imageView);

                if (TextUtils.isEmpty(slot.getUsername())) {
                    holder.username.setVisibility(View.GONE);
                } else {
                    holder.username.setText(slot.getUsername());
                    holder.username.setVisibility(View.VISIBLE);
                }
                final User user = new User(slot.getFullname(), slot.getUserId(), slot.getProfilePicUrl(), slot.getUsername());
                // The label reads "you" when isOwner is true. Otherwise containsFollowing chooses
                // following or follow, and the slot's flag is set to match.
                if (UserListManager.getInstance().getCurrentList().isOwner(slot.getUserId())) {
                    holder.btnFollow.setText(R.string.you);
                }else if (UserListManager.getInstance().getCurrentList().containsFollowing(user)) {
                    slot.setFollowing(true);
                    holder.btnFollow.setText(R.string.following);
                }else {
                    slot.setFollowing(false);
                    holder.btnFollow.setText(R.string.follow);
                }
                holder.btnFollow.setOnClickListener(view -> {
                    // Unlike the fragment's button, this one also ignores taps when isOwner
                    // is true, which is the cell that reads "you".
                    if (!(UserListManager.getInstance().getCurrentList().isOwner(slot.getUserId())) && NetworkUtils.isNetworkAvailable()) {
                        slot.setFollowing(true);
                        holder.btnFollow.setText(R.string.following);
                        GlobalShoutoutStore.getInstance().followSlot(slot, context, "Global_Shoutout_outer");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list leaves only the tile. Five slots give six cells, with the tile at
            // position 5.
            return slots != null ? slots.size() + 1 : 1 ;
        }
    }

}
