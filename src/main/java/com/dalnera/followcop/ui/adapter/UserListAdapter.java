/*
 * Shows a list of users with picture, names, a one-based index and an action button whose icon and
 * tag depend on the adapter's follow mode and on whether the user is already followed. Binding
 * writes a string tag on the button, and the click handler reads that tag to choose between
 * following, unfollowing or nothing. Follow and unfollow run asynchronously behind a progress
 * dialog. On success the user is dropped from this list, the following list is updated so later
 * icons reflect it, and an analytics event is logged. A counter shared by all instances calls
 * onDone on the hosting context, when it is a SimpleCallback, on every sixteenth action.
 */
package com.dalnera.followcop.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.api.UnfollowUtils;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.callbacks.ItemCallback;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.client.core.ClientUtil;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ListUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {
	// Member Variables
	private List<User> users;
	/**
	 * Fetched once in the constructor and then updated locally after each follow or unfollow, so
	 * icons reflect actions taken here without a new fetch.
	 */
	private List<User> followingUsers;
	private FollowState followState;
	protected Context context;
	private String analyticsTag;
	private ProgressDialog progressDialog;

	public UserListAdapter(List<User> users, Context context, FollowState followState, String analyticsTag) {
		this.users = users;
		this.context = context;
		this.followState = followState;
		this.analyticsTag = analyticsTag;
		followingUsers = UserListManager.getInstance().getCurrentList().getFollowing();
	}

	@Nullable
	public User getUser(int position) {
		// A position outside the list gives null instead of an exception.
		User user = null;
		try {
			user = users.get(position);
		} catch (IndexOutOfBoundsException e) {}
		return user;
	}

	public void removeUser(int position) {
		// The list passed to the constructor is changed in place, so the caller sees the removal
		// too.
		users.remove(position);
		notifyItemRemoved(position);
	}
	
	public enum FollowState {FOLLOW, UNFOLLOW, NONE}
	
	/**
	 * Overridable hook for a subclass to supply its own layout and holder; onCreateViewHolder
	 * always goes through it.
	 */
	public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_custom_adapter, parent, false);
		return new UserViewHolder(view);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createUserViewHolder(parent, viewType);
	}
	
	// Known clients: EngagementListAdapter => bindUserViewHolder
	public void bindUserViewHolder(UserViewHolder holder, final int position) {
		final User user = users.get(position);
		holder.userName.setText(user.getUsername());
		holder.fullName.setText(user.getFull_name());
		// Position 0 shows "1".
		holder.indexText.setText(String.valueOf(position + 1));
		
		// Loaded at the user_pic_dimen size on both sides and center-cropped, with a placeholder
		// until the image arrives.
		Picasso.with(App.context).load(user.getProfile_pic_url())
			.placeholder(R.drawable.no_profile_pic)
			.resize(App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen),
					App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_dimen))
			.centerCrop().into(holder.picture);
		
		holder.picture.setOnClickListener(view -> CommonUtils.openInstagramProfile(context, user.getUsername()));
		
		// Hide the action button when there is no follow action.
		int actionButtonVisibility = (followState == FollowState.NONE ? View.GONE : View.VISIBLE);
		holder.actionButton.setVisibility(actionButtonVisibility);

		// Set the action button based on the user's state.
		Drawable actionDrawable = resolveActionDrawable(user, holder.actionButton);
		holder.actionButton.setImageDrawable(actionDrawable);
	}
	
	@Nullable
	private Drawable resolveActionDrawable(User user, ImageView actionButton) {
		Drawable actionDrawable = null;
		// Reset on every bind because holders are recycled; without it, a follow or unfollow tag
		// from a previous user could remain on a row that should do nothing. The tag also stays
		// none_tag for the user's own account and in NONE mode, where the drawable is null.
		actionButton.setTag("none_tag");
		if (!AccountsManager.getInstance().isCurrentAccount(user.getPk())) {
			if (followState == FollowState.FOLLOW) {
				// Show follow icon only if not already following.
				boolean isFollowing = ListUtils.containsItem(followingUsers, user);
				// In FOLLOW mode an already followed user gets an icon with no action; anyone else
				// gets the follow action.
				if (isFollowing) {
					actionDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_already_follow);
					actionButton.setTag("none_tag");
				} else {
					actionDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_follow);
					actionButton.setTag("follow_tag");
				}
			} else if (followState == FollowState.UNFOLLOW) {
				// Show a separate icon based on unfollow state.
				boolean isFollowing = ListUtils.containsItem(followingUsers, user);
				if (isFollowing) {
					actionDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_unfollow);
					actionButton.setTag("unfollow_tag");
				} else {
					actionDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_dont_follow);
					actionButton.setTag("none_tag");
				}
			}
		}

		return actionDrawable;
	}
	
	// UserViewHolder is used by EngagementViewHolder
	public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView picture;
		ImageView actionButton;
		TextView fullName;
		TextView userName;
		TextView indexText;

		public UserViewHolder(View itemView) {
			super(itemView);
			picture = (ImageView) itemView.findViewById(R.id.iv_userpic);
			actionButton = (ImageView) itemView.findViewById(R.id.action);
			fullName = (TextView) itemView.findViewById(R.id.tv_fullname);
			userName = (TextView) itemView.findViewById(R.id.tv_username);
			indexText = (TextView) itemView.findViewById(R.id.tv_index);
			actionButton.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// The position is checked before use, as it can be NO_POSITION or out of range while
			// the list is changing.
			if (ListUtils.isValidIndex(getAdapterPosition(), users)) {
				if (!(actionButton.getTag() instanceof String)) {
					return;
				}

				String buttonTag = (String) actionButton.getTag();
				if (buttonTag.equals("follow_tag")) {
					followUser(users.get(getAdapterPosition()));
				} else if(buttonTag.equals("unfollow_tag")){
					unfollowUser(users.get(getAdapterPosition()));
				}
			}
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindUserViewHolder((UserViewHolder) holder, position);
	}
	
	@Override
	public int getItemCount() {
		return users.size();
	}
	
	/**
	 * Static, so the count carries across every instance and screen for the life of the process.
	 * Example: the 16th and 32nd follow or unfollow trigger the callback.
	 */
	private static int clickCount = 0;

	private void unfollowUser(final User user) {
		// Counting happens before the request, so failed actions count too.
		countActionAndMaybeShowAd();
		showProgress();
		UnfollowUtils.unfollowAsync(user, true, context, new ItemCallback<Object>() {
			@Override
			public void onLoaded(@Nullable Object object) {
				hideProgress();
				// Removal is by object, so the right user goes even if rows moved while the
				// request ran; a full notify follows because the old position is not tracked.
				users.remove(user);
				followingUsers.remove(user);
				notifyDataSetChanged();
				Analytics.logUnfollow(analyticsTag);
			}

			@Override
			public void onEmpty() {
				hideProgress();
				CommonUtils.showGenericError(context);
			}
		});
	}

	private void followUser(final User user) {
		countActionAndMaybeShowAd();
		showProgress();
		UserListManager.getInstance().getCurrentList().followUser(user.getPk(), new ActionCallback() {
			@Override
			public void onResponse(StringResponse response) {
				hideProgress();
				// A followed user also leaves this list, just as after an unfollow.
				users.remove(user);
				followingUsers.add(user);
				notifyDataSetChanged();
				Analytics.logFollow(analyticsTag);
			}

			@Override
			public void onStatus(int status) {
				hideProgress();
				CommonUtils.showGenericError(context);
				// The generic error appears first, then the API limit dialog if the status calls
				// for it.
				ClientUtil.showAPILimitReachedDialogIfNecessary(context, status, true);
			}
		});
	}

	private void showProgress() {
		// Each call replaces the field, so only the most recent dialog is dismissed later.
		progressDialog = ProgressDialog.show(context, null,
				context.getString(R.string.please_wait), true);
	}

	private void hideProgress() {
		// Once the activity is gone its window is too, and dismissing would throw.
		if (progressDialog != null && ((BaseActivity) context).isActive()) {
			progressDialog.dismiss();
		}
	}

	private void countActionAndMaybeShowAd() {
		clickCount++;
		if (clickCount % 16 == 0 && context instanceof SimpleCallback) {
			((SimpleCallback) context).onDone();
		}
	}
}
