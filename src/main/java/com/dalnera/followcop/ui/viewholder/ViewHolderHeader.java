/*
 * Header row with the current account's picture, name, follower, following and media counts, and
 * bio, plus a refresh tap. bind reads everything from AccountsManager's current account at call
 * time, so calling it again after the account data changes redraws the row. A tap on refresh
 * reaches the constructor's StatusCallback as onStart.
 */
package com.dalnera.followcop.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.StatusCallback;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.util.CountFormatter;
import com.dalnera.followcop.model.MyAccount;
import com.squareup.picasso.Picasso;

public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.profile_img)
    public ImageView profileImg;
    @BindView(R.id.username)
    public TextView username;
    @BindView(R.id.tv_refresh)
    TextView refresh;
    @BindView(R.id.tv_followers_count)
    TextView followers;
    @BindView(R.id.tv_following_count)
    TextView following;
    @BindView(R.id.tv_media_count)
    TextView media;
    @BindView(R.id.tv_bio)
    TextView bio;

    private Context context;
    private StatusCallback listener;

    public ViewHolderHeader(View itemView, StatusCallback listener) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind() {

        // bind uses the account with no null check, so a current account must exist before bind
        // runs.
        MyAccount account = AccountsManager.getInstance().getCurrentAccount();

        String profilePicUrl = account.getProfilePicUrl();
        // When the URL is null, Picasso is skipped and profileImg keeps the image it already had.
        if (profilePicUrl != null)
            Picasso.with(context).load(profilePicUrl).placeholder(R.drawable.no_profile_pic).into(profileImg);

        username.setText(account.getUsername());
        followers.setText(CountFormatter.formatCount(account.getFollower_count()));
        following.setText(CountFormatter.formatCount(account.getFollowing_count()));
        media.setText(CountFormatter.formatCount(account.getMedia_count()));

        // isEmpty treats a null bio and an empty bio alike and hides the view. VISIBLE is set
        // again in the other branch so that a recycled row hidden earlier shows the new bio.
        if (TextUtils.isEmpty(account.getBio())) {
            bio.setVisibility(View.GONE);
        } else {
            bio.setText(account.getBio());
            bio.setVisibility(View.VISIBLE);
        }

        refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onStart();
    }
}
