/*
 * Shows the saved accounts followed by in-house ads in one list. Positions below the account count
 * are accounts; the rest index into the ad list, offset by that count. Ads come from the remote
 * config only for non-pro users, and reload re-reads both lists and redraws everything. Tapping an
 * account makes it current in AccountsManager and opens MainActivity. The delete icon hands the
 * account to the listener, and tapping an ad's action opens its URL and logs a click.
 */
package com.dalnera.followcop.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.Ad;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.CountFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Empty for pro users, so the list then holds only accounts.
     */
    private List<Ad> ads;
    /**
     * Kept until reload; the click handlers in ViewHolder read AccountsManager directly instead of
     * this field.
     */
    private List<MyAccount> accounts;
    private MyAccountsActivity.AccountActionListener listener;
    public MyAccountsAdapter(Context context, MyAccountsActivity.AccountActionListener listener) {
        this.context = context;
        ads = loadAds();
        accounts = AccountsManager.getInstance().getAccounts();
        this.listener = listener;
    }

    private List<Ad> loadAds() {
        // Pro users get a new empty list, so the count and the index math never meet a null ad
        // list.
        return !AppPreferences.getInstance().isPro() ? ConfigManager.getInstance().getConfig().getAds() : new ArrayList<>();
    }

    public void reload() {
        ads = loadAds();
        accounts = AccountsManager.getInstance().getAccounts();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for accounts and 1 for ads; with 3 accounts, positions 0 to 2 are type 0 and
        // position 3 onward is type 1.
        return position < accounts.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) {
            // accounts
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts, parent, false);
            holder = new ViewHolder(view);
        } else {
            // ads
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            MyAccount account = accounts.get(position);
            ((ViewHolder) holder).bind(account);
        } else if (holder instanceof AdViewHolder) {
            // Ads start right after the accounts: with 3 accounts, position 4 binds ads.get(1).
            Ad ad = ads.get(position - accounts.size());
            ((AdViewHolder) holder).bind(ad);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_account) ImageView userpic;
        @BindView(R.id.tv_account_username) TextView username;
        @BindView(R.id.tv_account_fullname) TextView fullname;
        @BindView(R.id.divider) View divider;
        @BindView(R.id.tv_followers_count) TextView followers;
        @BindView(R.id.tv_following_count) TextView following;
        @BindView(R.id.tv_media_count) TextView media;
        @BindView(R.id.ll_stats) ViewGroup statsLayout;
        @BindView(R.id.tv_followers_gained) TextView followersGained;
        @BindView(R.id.iv_delete) ImageView deleteAccount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            deleteAccount.setOnClickListener(v -> {
                // The tap is ignored while the row has NO_POSITION, as happens while the row is
                // being removed or laid out.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Reads the manager's list rather than the accounts field, so the index
                    // matches only while both hold accounts in the same order.
                    MyAccount account = AccountsManager.getInstance().getAccounts().get(getAdapterPosition());
                    listener.onRemoveAccount(account);
                }
            });
        }

        public void bind(MyAccount account) {
            Picasso.with(App.context)
                    .load(account.getProfilePicUrl())
                    .placeholder(R.drawable.no_profile_pic)
                    .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.account_pic_dimen),
                        App.context.getResources().getDimensionPixelOffset(R.dimen.account_pic_dimen))
                    .centerCrop()
                    .into(userpic);
            username.setText(account.getUsername());
            // An empty or null full name hides the field entirely instead of showing empty text.
            if (!TextUtils.isEmpty(account.getFullname())) {
                fullname.setText(account.getFullname());
                fullname.setVisibility(View.VISIBLE);
            } else {
                fullname.setVisibility(View.GONE);
            }
            followers.setText(CountFormatter.formatCount(account.getFollower_count()));
            following.setText(CountFormatter.formatCount(account.getFollowing_count()));
            media.setText(CountFormatter.formatCount(account.getMedia_count()));
            // A zero change hides the gained text; setChangeText handles the sign and colour.
            setChangeText(followersGained, account.getFollowersGained());
            // The divider is hidden on every account row.
            divider.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                MyAccount account = AccountsManager.getInstance().getAccounts().get(getAdapterPosition());
                // The account is set as current before MainActivity starts; the intent carries no
                // extras, so the choice travels only through AccountsManager.
                AccountsManager.getInstance().setCurrentAccount(account);

                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Positive changes get a plus sign and green, negative ones keep their minus and get red: 5
     * shows "+5" and -3 shows "-3".
     */
    private void setChangeText(TextView textView, int change) {
        if (change == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(change > 0 ? "+" + change : String.valueOf(change));
            textView.setTextColor(ContextCompat.getColor(context, change > 0 ? R.color.md_green_500 : R.color.md_red_500));
        }
    }

    @Override
    public int getItemCount() {
        // Accounts plus ads, for example 3 + 2 = 5 rows.
        return accounts.size() + ads.size();
    }

    class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.iv_image)
        ImageView image;

        @BindView(R.id.tv_title)
        TextView title;

        @BindView(R.id.tv_subtitle)
        TextView subtitle;

        @BindView(R.id.tv_action)
        TextView action;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Ad ad) {
            title.setText(ad.getTitle());
            subtitle.setText(ad.getSubtitle());
            action.setText(ad.getActionText());
            // The click listener sits only on the action text, not on the whole row.
            action.setOnClickListener(this);

            Picasso.with(App.context)
                    .load(ad.getImageUrl())
                    .placeholder(R.drawable.placeholder)
                    .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.account_pic_dimen),
                            App.context.getResources().getDimensionPixelOffset(R.dimen.account_pic_dimen))
                    .centerCrop()
                    .into(image);

        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Same offset as in onBindViewHolder: adapter position 4 with 3 accounts opens
                // ads.get(1).
                int position = adapterPosition - accounts.size();
                CommonUtils.openUrl(context, ads.get(position).getActionUrl());
                Analytics.logEvent("IN_HOUSE_AD_CLICK");
            }
        }
    }
}
