/*
 * Backs a RecyclerView list of users, each row showing an unfollow icon when the current list's
 * following collection contains the user and a don't-follow icon otherwise. Tapping a followed row
 * enters the activity's action mode and toggles its selection, while selectFirst and selectLast
 * build a selection from either end of the list and pass it to unfollowSelected. A single unfollow
 * goes through unfollowWithThrottle, which counts taps to decide when to show the feedback dialog
 * or call the activity's onDone before unfollowUser runs. On success, users are removed both from
 * the adapter's list and from the current list's following collection, and the ghost follower
 * cache's unfollow count is incremented. A long press offers adding the row's user to the
 * whitelist, which also removes the row.
 */
package com.dalnera.followcop.ui.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.UnfollowUtils;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.callbacks.ItemCallback;
import com.dalnera.followcop.callbacks.UserActionCallback;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ListUtils;
import com.dalnera.followcop.util.WhitelistUtils;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.ui.ghost_followers.GhostFollowerCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter class for non-followers view.
 */
public class NonFollowersAdapter extends RecyclerView.Adapter<NonFollowersAdapter.UserViewHolder> {

    /**
     * The list passed to the constructor, held by reference, so every removal here also changes
     * the caller's list.
     */
    private List<User> users;
    private FeatureActivity activity;
    private AppPreferences throttle;
    /**
     * Counts single-row unfollow taps for the life of this adapter and drives the feedback and
     * onDone cadence in unfollowWithThrottle.
     */
    private int actionCount;
    private ProgressDialog progressDialog;
    /**
     * Users currently selected for a mass unfollow; selectFirst and selectLast replace it with a
     * new list instead of clearing it.
     */
    private List<User> selectedUsers;
    /**
     * Counts unfollowSelected calls, deciding when a batch is followed by the feedback dialog or
     * onDone.
     */
    private int massUnfollowCount;
    private GhostFollowerCache ghostFollowerCache;

    public NonFollowersAdapter(FeatureActivity activity, List<User> userInfoList) {
        this.users = userInfoList;
        this.activity = activity;
        throttle = AppPreferences.getInstance();
        selectedUsers = new ArrayList<>();
        ghostFollowerCache = GhostFollowerCache.getInstance(App.context);
    }

    /**
     * Checked at the top of the async callbacks before they touch dialogs, views or the activity.
     */
    private boolean isActivityAlive() {
        return activity.isActive();
    }

    /**
     * Rebinding every row is what turns grey selected backgrounds back to white, since
     * bindUserHolder picks the colour from selectedUsers.
     */
    public void clearSelection() {
        selectedUsers.clear();
        notifyDataSetChanged();
    }

    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView userPic;
        ImageView actionButton;
        TextView fullName;
        TextView userName;
        TextView index;

        public UserViewHolder(View itemView) {
            super(itemView);
            userPic = itemView.findViewById(R.id.iv_userpic);
            actionButton = itemView.findViewById(R.id.action);
            fullName = itemView.findViewById(R.id.tv_fullname);
            userName = itemView.findViewById(R.id.tv_username);
            index = itemView.findViewById(R.id.tv_index);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 while a row is being removed, and the index check
            // returns before users.get could throw.
            int adapterPosition = getAdapterPosition();
            if (!ListUtils.isValidIndex(adapterPosition, users)) {
                return;
            }
            User user = users.get(adapterPosition);
            /* Only users the current list allows can be selected. */
            if (UserListManager.getInstance().getCurrentList().containsFollowing(user)) {
                // The first tap outside action mode both enters it and selects the row, so the
                // user needs only one tap to start a selection.
                if (activity.isActionMode()) {
                    toggleSelection(user);
                } else {
                    activity.enterActionMode();
                    toggleSelection(user);
                }
            }
        }

        /**
         * A selected row is grey and an unselected one white. Removing a user is always allowed,
         * but adding one is refused with a toast once the selection already holds
         * App.maxFollowsPerDay users; with a limit of 100, the 101st tap only shows the toast and
         * leaves the title unchanged.
         */
        private void toggleSelection(User user) {
            if (selectedUsers.contains(user)) {
                selectedUsers.remove(user);
                itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            } else {
                if (selectedUsers.size() >= App.maxFollowsPerDay) {
                    CommonUtils.showToast(activity, activity.getString(R.string.mass_unfollow_limit_message,
                            App.maxFollowsPerDay));
                    return;
                }
                selectedUsers.add(user);
                itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_400));
            }
            /* Show the selection count in the toolbar. */
            activity.setScreenTitle(activity.getResources().getQuantityString(R.plurals.mass_unfollow_toolbar_message,
                    selectedUsers.size(), selectedUsers.size()));
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the row's onClick selection does not also
            // fire.
            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                boolean success = false;
                if (menuItem.getItemId() == R.id.add_to_whitelist) {
                    // The position is read when the menu item is chosen, not at the long press, so
                    // it reflects any rows removed while the menu was open.
                    addToWhitelist(activity, getAdapterPosition());
                    success = true;
                }
                return success;
            });
            popupMenu.inflate(R.menu.popup_whitelist);
            popupMenu.show();
            return true;
        }
    }

    @Override
    public NonFollowersAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createUserHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(NonFollowersAdapter.UserViewHolder viewHolder, int i) {
        bindUserHolder(viewHolder, i);
    }

    public UserViewHolder createUserHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_custom_adapter, parent, false);
        return new UserViewHolder(customView);
    }

    /**
     * Holders are recycled, so each bind must reset the background, text and listeners; otherwise
     * a grey background or a click handler from an earlier user would carry over to this row.
     */
    public void bindUserHolder(final UserViewHolder holder, final int pos) {
        final User user = users.get(pos);
        // A null entry returns before anything is set, leaving whatever a recycled holder last
        // showed.
        if (user == null) {
            return;
        }
        if (selectedUsers.contains(user)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_400));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }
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
        holder.userPic.setOnClickListener(view -> CommonUtils.openInstagramProfile(activity, user.getUsername()));
        // The null check on getFollowing keeps a list without a following collection on the
        // don't-follow icon instead of throwing.
        if (UserListManager.getInstance().getCurrentList().getFollowing() != null &&
                UserListManager.getInstance().getCurrentList().getFollowing().contains(user)) {
            holder.actionButton.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_unfollow));
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            holder.actionButton.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_dont_follow));
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        // The following check is repeated at click time because the user may have been unfollowed
        // or the current list changed since this row was bound.
        holder.actionButton.setOnClickListener(view -> {
            if (UserListManager.getInstance().getCurrentList().getFollowing() != null &&
                    UserListManager.getInstance().getCurrentList().getFollowing().contains(user)) {
                // The row's position is read at click time, before leaving action mode rebinds the
                // rows, since rows above it may have gone since it was bound; unfollowUser only
                // bounds-checks it before removing.
                int position = holder.getAdapterPosition();
                activity.exitActionMode();
                unfollowWithThrottle(user, position);
            } else {
                AppLogger.log("NonFollowersAdapter", "Not following");
            }
        });
    }

    /**
     * Cadence trace: taps 16, 48, 80 and so on call onDone, then unfollow. Taps 32, 64 and so on
     * try the feedback dialog when shouldShowFeedback allows it, and if the dialog shows, that tap
     * ends there without unfollowing; if it does not show, onDone runs and the unfollow goes
     * ahead. When shouldShowFeedback is false, tap 32 falls through to the multiple-of-16 branch.
     */
    private void unfollowWithThrottle(User user, int pos) {
        // UI Throttling.
        actionCount++;
        if (actionCount % 32 == 0 && throttle.shouldShowFeedback()) {
            boolean didShowDialog = CommonUtils.showFeedbackDialog(activity);
            if (!didShowDialog) {
                showAd();
                unfollowUser(user, pos);
            }
        } else if (actionCount % 16 == 0) {
            showAd();
            unfollowUser(user, pos);
        } else {
            unfollowUser(user, pos);
        }
    }

    /**
     * Select first {@code count} users from non-followers list.
     */
    public void selectFirst(int count) {
        // An empty or null list returns before the selection is touched or any batch starts.
        if (ListUtils.isEmpty(users)) {
            return;
        }
        selectedUsers = new ArrayList<>();
        // The loop stops at the end of the list. With 5 users and a count of 3, indices 0, 1 and 2
        // are selected; with a count of 8, all 5 are selected.
        for (int i = 0; i < count; i++) {
            if (!ListUtils.isValidIndex(i, users)) {
                break;
            }
            selectedUsers.add(users.get(i));
        }
        unfollowSelected();
    }

    /**
     * Select last {@code count} users from non-followers list.
     */
    public void selectLast(int count) {
        if (ListUtils.isEmpty(users)) {
            return;
        }
        // An empty or null list returns early here as well, leaving the existing selection in
        // place.
        selectedUsers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The loop walks back from the end: with 5 users and a count of 3, lastIdx takes 4, 3,
            // 2. With a count of 8, it reaches -1 after index 0 and the loop breaks.
            int lastIdx = users.size() - i - 1;
            if (!ListUtils.isValidIndex(lastIdx, users)) {
                break;
            }
            selectedUsers.add(users.get(lastIdx));
        }
        unfollowSelected();
    }

    private void showAd() {
        // Delegates to the activity's onDone; nothing else happens here.
        activity.onDone();
    }

    private void unfollowUser(final User user, final int pos) {
        // An indeterminate progress dialog that stays up until one of the callbacks below
        // dismisses it.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.unfollowing_user_msg), true);

        UnfollowUtils.unfollowAsync(user, true, activity, new ItemCallback<Object>() {
            @Override
            public void onLoaded(@Nullable Object ignored) {
                if (isActivityAlive()) {
                    dismissDialog(progressDialog);

                    /* Remove the user from the list at the given position. */
                    if (ListUtils.isValidIndex(pos, users)) {
                        // The position is the one captured at click time; if it no longer indexes
                        // users, the list is left unchanged while the following collection is
                        // still updated below.
                        users.remove(pos);
                    }

                    /* Remove the user from the current list. */
                    UserListManager.getInstance().getCurrentList().getFollowing().remove(user);

                    /* Count the unfollow for the feedback cadence. */
                    ghostFollowerCache.incrementUnfollowCount();

                    Analytics.logUnfollow("Non_Followers");
                    notifyDataSetChanged();
                    // Clearing the last row offers the feedback dialog when preferences allow it.
                    if (throttle.shouldShowFeedback() && users.size() == 0) {
                        CommonUtils.showFeedbackDialog(activity);
                    }
                }
            }

            @Override
            public void onEmpty() {
                // The failure path dismisses the dialog and shows an error, and both lists are
                // left unchanged.
                if (isActivityAlive()) {
                    dismissDialog(progressDialog);
                    CommonUtils.showGenericError(activity);
                }
            }
        });
    }

    /**
     * Tolerates a null dialog and one already dismissed, so it is safe to call from either
     * callback.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public void unfollowSelected() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.unfollowing_user_msg), true);

        // Work on a copy of the current selection.
        List<User> usersToUnfollow = new ArrayList<>(selectedUsers);

        // Iterating a copy means onEmpty's clearing of selectedUsers and any new selection do not
        // alter this batch, and the copy's size stays fixed as the progress total.
        UnfollowUtils.unfollowAll(usersToUnfollow, true, activity, new UserActionCallback() {

            @Override
            public void onUserAction(User user) {
                // Posted through runOnUiThread so the error toast is shown on the main thread
                // whichever thread reports the failed user.
                activity.runOnUiThread(() -> CommonUtils.showGenericError(activity));
            }

            @Override
            public void onEmpty() {
                // Resets selection, leaves action mode and rebinds the list, then dismisses the
                // dialog and offers feedback if the list is now empty.
                if (isActivityAlive()) {
                    selectedUsers.clear();
                    clearSelection();
                    activity.exitActionMode();
                    notifyDataSetChanged();
                    CommonUtils.dismissSafely(progressDialog);
                    if (throttle.shouldShowFeedback() && users.size() == 0) {
                        CommonUtils.showFeedbackDialog(activity);
                    }
                }
            }

            @Override
            public void onUserActionAt(User user, int pos) {
                // The progress message is built from pos and the size of the fixed copy. The user
                // is removed by identity rather than index because earlier removals in the batch
                // shift positions.
                updateProgressMessage(pos);
                users.remove(user);
                UserListManager.getInstance().getCurrentList().getFollowing().remove(user);

                /* Count the unfollow for the feedback cadence. */
                ghostFollowerCache.incrementUnfollowCount();

                Analytics.logUnfollow("Mass_Unfollow");
            }

            private void updateProgressMessage(int pos) {
                String progressMessage = activity.getString(R.string.mass_unfollow_message,
                        pos, usersToUnfollow.size());
                progressDialog.setMessage(progressMessage);
            }
        });

        // Runs right after the batch starts, without waiting for it. For counts 10, 20 and so on,
        // showFeedbackDialog is called only when shouldShowFeedback allows it; if the dialog
        // shows, onDone is skipped, otherwise onDone runs. Counts 5, 15 and so on always call
        // onDone, and other counts do nothing.
        massUnfollowCount++;
        if (!(massUnfollowCount % 10 == 0 && throttle.shouldShowFeedback() && CommonUtils.showFeedbackDialog(activity)) &&
                massUnfollowCount % 5 == 0) {
            showAd();
        }
    }

    /**
     * Add the user at the given position to whitelist.
     */
    public void addToWhitelist(Context context, int pos) {
        // An invalid position only redraws that row, which lets the list recover when the row is
        // already gone.
        if (!ListUtils.isValidIndex(pos, users)) {
            notifyItemChanged(pos);
        } else {
            User user = users.get(pos);
            // On success the user is removed and notifyItemRemoved animates the row out. On
            // refusal the toast reports App.maxActionsPerDay as the limit and the row is redrawn
            // in place.
            if (WhitelistUtils.addToWhitelist(user)) {
                users.remove(user);
                notifyItemRemoved(pos);
                CommonUtils.showToast(context, activity.getString(R.string.whitelist_add_user_msg));
            } else {
                CommonUtils.showToast(context, activity.getString(R.string.whitelist_limit_message, App.maxActionsPerDay));
                notifyItemChanged(pos);
                Analytics.logEvent("Whitelist Limit Reached");
            }
        }
    }
}
