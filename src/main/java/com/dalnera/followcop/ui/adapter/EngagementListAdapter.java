/*
 * Shows a user list in which each row also carries a count of comments or likes, and reuses the
 * base user list's binding for name, picture and follow button. Counts are matched to users by
 * index, so the two lists must line up position for position. Creating a row inflates a layout
 * with extra count and icon views, and binding fills them after the base binding has run. The icon
 * is set by the adapter's engagement type, so every row shows the same one.
 */
package com.dalnera.followcop.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;

import java.util.List;

import junit.framework.Assert;

public class EngagementListAdapter extends UserListAdapter {
	public enum EngagementType {COMMENTS, LIKES}
	private List<Integer> engagementCounts;
	private EngagementType type;

	public EngagementListAdapter(List<User> users, List<Integer> engagementCounts,
			Context context, FollowState followState, EngagementType type, String analyticsTag) {
		super(users, context, followState, analyticsTag);
		// A size mismatch fails here, before any row can look up a count for a user that has none.
		Assert.assertEquals(users.size(), engagementCounts.size());
		this.type = type;
		this.engagementCounts = engagementCounts;
	}

	@Override
	public UserListAdapter.UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.follower_engagement_list_item, parent, false);
		return new EngagementViewHolder(view);
	}

	@Override
	public void bindUserViewHolder(UserViewHolder userViewHolder, int position) {
		super.bindUserViewHolder(userViewHolder, position);
		// Only holders made by createUserViewHolder here have the count views; a plain
		// UserViewHolder keeps just the base binding.
		if (userViewHolder instanceof EngagementViewHolder) {
			EngagementViewHolder engagementViewHolder = (EngagementViewHolder) userViewHolder;
			// Example: with users [a, b] and counts [3, 7], position 1 shows b with "7".
			engagementViewHolder.countText.setText(String.valueOf(engagementCounts.get(position)));
			engagementViewHolder.typeIcon.setImageDrawable(ContextCompat.getDrawable(context,
					type == EngagementType.COMMENTS ? R.mipmap.ic_comment_white_24dp
							: R.mipmap.ic_favorite_white_24dp));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindUserViewHolder((UserViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createUserViewHolder(parent, viewType);
	}

	protected class EngagementViewHolder extends UserViewHolder {
		TextView countText;
		ImageView typeIcon;

		public EngagementViewHolder(View view) {
			super(view);
			countText = (TextView) view.findViewById(R.id.tv_engagement_count);
			typeIcon = (ImageView) view.findViewById(R.id.iv_engagement_type);
		}
	}
}
