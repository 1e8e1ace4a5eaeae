/*
 * Lists users with a follow button on each row; a tap is counted, shows a blocking progress dialog
 * and sends an asynchronous follow request. On success the row is removed from the list, the user
 * is added to the current list's following set and the whole list redraws. On failure a limit
 * dialog and a generic error are shown. Callbacks do nothing once the hosting BaseActivity reports
 * inactive, and every sixteenth tap also signals the context through SimpleCallback if it
 * implements it.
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
import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.client.core.ClientUtil;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ListUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FollowUsersAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<User> users;
    /**
     * One field shared by all requests: each followUser overwrites it, and a callback dismisses
     * whichever dialog is stored when that callback runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Counts follow taps over the adapter's lifetime and is only ever incremented, so every
     * multiple of 16 triggers notifyBatchComplete.
     */
    private int followCount;

    /**
     * The context must be a BaseActivity, because isActivityAlive casts it; the list is held by
     * reference, so removals after a follow also change the caller's list.
     */
    public FollowUsersAdapter(Context context, List<User> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((FollowUsersAdapter.UserViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FollowUsersAdapter.UserViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_custom_adapter, parent, false);
        return new FollowUsersAdapter.UserViewHolder(view);
    }

    public void bindHolder(UserViewHolder holder, final int position) {
        User user = users.get(position);
        holder.userName.setText(user.getUsername());
        holder.fullName.setText(user.getFull_name());
        // Shows a 1-based rank, so position 0 reads as 1.
        holder.indexText.setText(String.valueOf(position + 1));

        // Loads the avatar through App.context rather than the adapter context, shows a
        // placeholder until it arrives, and crops it to a square of user_pic_dimen.
        Picasso.with(App.context)
                .load(user.getProfile_pic_url())
                .placeholder(R.drawable.no_profile_pic)
                .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen),
                        App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen))
                .centerCrop()
                .into(holder.avatar);

        holder.avatar.setOnClickListener(v -> CommonUtils.openInstagramProfile(context, user.getUsername()));
        holder.followButton.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_follow));
        holder.followButton.setVisibility(View.VISIBLE);
        // The lambda captures the position at bind time; the follow callback later removes the row
        // at that index.
        holder.followButton.setOnClickListener((v) -> {
                followWithLimit(user, position);
            }
        );

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return null != users ? users.size() : 0;
    }


    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView fullName;
        ImageView avatar;
        TextView indexText;
        ImageView followButton;

        public UserViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.iv_userpic);
            followButton = (ImageView)  v.findViewById(R.id.action);
            fullName = (TextView) v.findViewById(R.id.tv_fullname);
            userName = (TextView) v.findViewById(R.id.tv_username);
            indexText = (TextView) v.findViewById(R.id.tv_index);
        }
    }

    /**
     * Example: taps 1 to 15 just follow; tap 16 first calls notifyBatchComplete and then still
     * follows, and the same happens at 32 and 48. No tap is ever held back.
     */
    private void followWithLimit(User user, int position) {
        followCount++;
        if ((followCount % 16) == 0) {
            notifyBatchComplete();
            followUser(user, position);
        } else {
            followUser(user,position);
        }
    }

    private void followUser(User user, int position) {
        // Indeterminate dialog on the adapter context, shown before the request so the user waits
        // for the reply.
        progressDialog = ProgressDialog.show(context,
                null,
                context.getString(R.string.following_user_msg),
                true);
        InstagramHttpClient.getInstance().followAsync(user.getPk(), new ActionCallback() {
                @Override
                public void onResponse(StringResponse response) {
                    // Skips all UI work once the activity is no longer active, which leaves the
                    // dialog as it is.
                    if (isActivityAlive()) {
                        // The list may have shrunk since bind, so the index is checked first; an
                        // out-of-range position skips the removal but still records the follow.
                        if (ListUtils.isValidIndex(position, users)) {
                            users.remove(position);
                        }
                        // Keeps the shared current list in step, so its following set includes the
                        // newly followed user.
                        UserListManager.getInstance().getCurrentList().getFollowing().add(user);
                        Analytics.logCustomEvent("Followed", "Feature_Activity");
                        // A full redraw, which also renumbers the rank text of every row after the
                        // removed one.
                        notifyDataSetChanged();

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onStatus(int status) {
                    if (isActivityAlive()) {
                        // The third argument is passed as true; the generic error below is shown
                        // whatever the status is.
                        ClientUtil.showAPILimitReachedDialogIfNecessary(context, status, true);
                        CommonUtils.showGenericError(context);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        );
    }

    private boolean isActivityAlive() {
        // Throws ClassCastException if the adapter was built with a context that isn't a
        // BaseActivity.
        return ((BaseActivity)context).isActive();
    }

    private void notifyBatchComplete() {
        // Contexts that don't implement SimpleCallback are skipped without notice.
        if (context instanceof SimpleCallback) {
            ((SimpleCallback)context).onDone();
        }
    }


}
