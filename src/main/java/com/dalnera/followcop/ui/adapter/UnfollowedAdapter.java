/*
 * Backs a RecyclerView of users shown with a follow icon and how many days ago each was
 * unfollowed; tapping the icon follows that user again. followWithThrottle counts taps and calls
 * the context's onDone every 16th tap when the context implements SimpleCallback, then
 * followUserRequest sends the follow through InstagramHttpClient. On success, the row is removed
 * by its bind-time position, the user is added to the current list's following collection, and a
 * background task removes them from FollowbackDatabase for the current account. The context must
 * be a BaseActivity, because isActivityAlive casts it.
 */
package com.dalnera.followcop.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.core.ClientUtil;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ListUtils;
import com.dalnera.followcop.util.ThreadUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Custom adapter class for unfollowed list.
 */
public class UnfollowedAdapter extends RecyclerView.Adapter<UnfollowedAdapter.UnfollowedViewHolder> {

    /**
     * Held by reference, so removals here also change the list the caller passed in.
     */
    private List<User> users;
    private Context context;
    /**
     * Counts follow taps for the life of this adapter; only every 16th tap triggers onDone.
     */
    private int actionCount;
    private ProgressDialog progressDialog;

    public UnfollowedAdapter(Context context, List<User> userInfoList) {
        this.users = userInfoList;
        this.context = context;
    }

    class UnfollowedViewHolder extends RecyclerView.ViewHolder {
        ImageView userPic;
        ImageView actionButton;
        TextView fullName;
        TextView userName;
        TextView timestamp;
        TextView index;

        public UnfollowedViewHolder(View itemView) {
            super(itemView);
            userPic = itemView.findViewById(R.id.iv_userpic);
            actionButton = itemView.findViewById(R.id.action);
            fullName = itemView.findViewById(R.id.tv_fullname);
            userName = itemView.findViewById(R.id.tv_username);
            index = itemView.findViewById(R.id.tv_index);
            timestamp = itemView.findViewById(R.id.tv_timestamp);
        }
    }

    @Override
    public UnfollowedAdapter.UnfollowedViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createUserHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(UnfollowedAdapter.UnfollowedViewHolder viewHolder, int i) {
        bindUserHolder(viewHolder, i);
    }

    public UnfollowedViewHolder createUserHolder(ViewGroup parent, int i) {
        View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_custom_adapter, parent, false);
        return new UnfollowedViewHolder(customView);
    }

    public void bindUserHolder(UnfollowedViewHolder holder, final int pos) {
        final User user = users.get(pos);
        holder.userName.setText(user.getUsername());
        holder.fullName.setText(user.getFull_name());
        // Shown numbering is 1-based: position 0 displays "1".
        holder.index.setText(String.valueOf(pos + 1));
        Picasso.with(App.context)
                .load(user.getProfile_pic_url())
                .placeholder(R.drawable.no_profile_pic)
                .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen),
                        App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen))
                .centerCrop()
                .into(holder.userPic);
        holder.userPic.setOnClickListener(view -> CommonUtils.openInstagramProfile(context, user.getUsername()));
        holder.actionButton.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_follow));
        holder.actionButton.setVisibility(View.VISIBLE);
        String unfollowTimestamp = user.getUnfollowedTimestamp();
        // The day count chooses the label: 0 shows "today", 1 shows "yesterday", and any other
        // value, such as 5, shows "5 " followed by the days_ago string.
        int days = CommonUtils.daysSinceIso(unfollowTimestamp);
        if (days == 0) {
            holder.timestamp.setText(R.string.today);
        } else if (days == 1) {
            holder.timestamp.setText(R.string.yesterday);
        } else {
            holder.timestamp.setText(days + " " + context.getString(R.string.days_ago));
        }
        holder.timestamp.setVisibility(View.VISIBLE);
        // pos is captured at bind time; after a successful follow, notifyDataSetChanged rebinds
        // every row, so the remaining rows get fresh positions.
        holder.actionButton.setOnClickListener(view -> followWithThrottle(user, pos));
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    private void followWithThrottle(User user, int pos) {
        actionCount++;
        // On taps 16, 32 and so on, onDone is called before the follow and does not replace it.
        if (actionCount % 16 == 0) {
            showAd();
            followUserRequest(user, pos);
        } else {
            followUserRequest(user, pos);
        }
    }

    private void followUserRequest(final User user, final int pos) {
        // An indeterminate progress dialog that stays up until onResponse or onStatus dismisses
        // it.
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.following_user_msg), true);
        InstagramHttpClient.getInstance().followAsync(user.getPk(), new ActionCallback() {
            @Override
            public void onResponse(StringResponse response) {
                if (isActivityAlive()) {
                    // If pos no longer indexes users, no row is removed, but the user is still
                    // added to the following collection.
                    if (ListUtils.isValidIndex(pos, users)) {
                        users.remove(pos);
                    }
                    UserListManager.getInstance().getCurrentList().getFollowing().add(user);
                    Analytics.logCustomEvent("Followed", "Feature_Activity");
                    notifyDataSetChanged();
                    CommonUtils.dismissSafely(progressDialog);
                    // The database removal runs off the main thread after the list and dialog are
                    // already updated, so the UI does not wait for it.
                    ThreadUtils.runInBackground(() -> {
                        FollowbackDatabase.getInstance()
                                .removeUser(user, AccountsManager.
                                        getInstance().getCurrentUserId());
                    }, true);

                }
            }

            @Override
            public void onStatus(int status) {
                if (isActivityAlive()) {
                    ClientUtil.showAPILimitReachedDialogIfNecessary(context, status, true);
                    CommonUtils.showGenericError(context);
                    CommonUtils.dismissSafely(progressDialog);
                }
            }
        });
    }

    private boolean isActivityAlive() {
        // Throws ClassCastException if the adapter was built with a context that is not a
        // BaseActivity.
        return ((BaseActivity) context).isActive();
    }

    private void showAd() {
        // A context that does not implement SimpleCallback makes this a no-op, so the follow still
        // proceeds.
        if (context instanceof SimpleCallback) {
            ((SimpleCallback) context).onDone();
        }
    }
}
