/*
 * Builds the main screen as a list of rows, each a pair of view type and item id, and turns those
 * pairs into holders for the header, feature entries, ad slots, shoutout, get-likes, apps and
 * upsell rows. Which rows appear depends on premium status and a stored preference, and refresh
 * rebuilds the list. insertPlaceholder and removePlaceholder splice an upsell row in and out at
 * index 2. The view type picks the layout and holder class, while the item id is what a feature
 * row is bound with and what a click reports to the listener set through setListener. Some holders
 * receive that listener when they are created, so it should be set before rows are made.
 */
package com.dalnera.followcop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.StatusCallback;
import com.dalnera.followcop.globalshoutout.ViewHolderGlobalShoutout;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UpsellMediaSlotManager;
import com.dalnera.followcop.mediaslots.GetLikesViewHolder;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.ui.viewholder.EmptyViewHolder;
import com.dalnera.followcop.ui.viewholder.ViewHolderAd;
import com.dalnera.followcop.ui.viewholder.ViewHolderApps;
import com.dalnera.followcop.ui.viewholder.ViewHolderHeader;
import com.dalnera.followcop.ui.viewholder.ViewHolderInHouseAd;
import com.dalnera.followcop.ui.viewholder.ViewHolderItem;
import com.dalnera.followcop.ui.viewholder.ViewHolderUpsellMediaSlot;
import com.dalnera.followcop.util.AppPreferences;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * List order is display order: index n is adapter position n, so every insert or remove must
	 * be paired with the matching notify call.
	 */
	private ArrayList<Pair<Integer, Integer>> items = new ArrayList<>();
	private StatusCallback itemListener;
	private Context context;

	public MainAdapter(Context activity) {
		// Rows are built before context is assigned; buildItems reads only App and AppPreferences.
		buildItems();
		context = activity;
	}

	// Each item is a <view type, item id> pair; ad items are skipped for premium users.
	private void buildItems() {
		// Cleared first so a rebuild replaces rather than appends. Example: a free user without
		// the profile visitor preference gets 24 rows and a premium user 18, and the preference
		// adds one more to either.
		items.clear();

		items.add(createItem(0, 0));

		if (!App.getInstance().isPremium()) {
			items.add(createItem(4, 1));
		}

		items.add(createItem(1, 2));
		items.add(createItem(1, 3));
		if (AppPreferences.getInstance().getBoolean("profile_visitor_enabled", false)) {
			items.add(createItem(1, 4));
		}

		if (!App.getInstance().isPremium()) {
			items.add(createItem(8, 5));
		}

		items.add(createItem(7, 6));
		items.add(createItem(6, 7));

		items.add(createItem(13, 21));

		items.add(createItem(3, 25));

		items.add(createItem(1, 14));
		items.add(createItem(1, 17));

		if (!App.getInstance().isPremium()) {
			items.add(createItem(9, 9));
		}

		items.add(createItem(1, 8));
		items.add(createItem(1, 11));
		items.add(createItem(1, 12));

		if (!App.getInstance().isPremium()) {
			items.add(createItem(10, 13));
		}

		items.add(createItem(1, 10));

		if (!App.getInstance().isPremium()) {
			items.add(createItem(1, 20));
		}

		items.add(createItem(1, 16));
		items.add(createItem(1, 22));
		items.add(createItem(1, 23));
		items.add(createItem(1, 24));
		items.add(createItem(1, 15));

		if (!App.getInstance().isPremium()) {
			items.add(createItem(11, 18));
		}
	}

	public void refresh() {
		buildItems();
		// A whole-list notify is used because a change in premium state or the preference can add
		// or drop several rows at once.
		notifyDataSetChanged();
	}

	/**
	 * Example: for a free user index 0 is the header and 1 an ad, so the placeholder lands just
	 * before the item-2 feature row; for a premium user there is no ad at index 1, so it lands
	 * after that row. A later refresh rebuilds the list without it.
	 */
	public void insertPlaceholder() {
		// Items are stored as <type, id> pairs.
		// Insert placeholder after the first 2
		items.add(2, new Pair<>(12, 19));
		notifyItemInserted(2);
	}

	public void removePlaceholder() {
		// Removes whatever row sits at index 2, so it matches only an earlier insertPlaceholder
		// with no refresh in between.
		items.remove(2);
		notifyItemRemoved(2);
	}

	private static Pair<Integer, Integer> createItem(int viewType, int itemId) {
		return new Pair<>(viewType, itemId);
	}

	public void setListener(StatusCallback itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * Found by value, since Pair equality compares both members, and -1 when absent. Example: a
	 * free user without the preference finds the shoutout at 6 and get-likes at 5, a premium user
	 * at 4 and 3; a placeholder at index 2 moves each down by one.
	 */
	public int indexOfShoutoutItem() {
		return items.indexOf(createItem(6, 7));
	}

	public int indexOfGetLikesItem() {
		return items.indexOf(createItem(7, 6));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for a type with no branch; every type that buildItems and insertPlaceholder
		// produce has one.
		RecyclerView.ViewHolder holder = null;
		if (viewType == 0) {
			View view = LayoutInflater.from(context).inflate(R.layout.main_adapter_header, parent, false);
			holder = new ViewHolderHeader(view, itemListener);
		} else if (viewType == 1) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_free_features, parent, false);
			holder = new ViewHolderItem(view);
		} else if (viewType == 3) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_ghost_followers, parent, false);
			holder = new EmptyViewHolder(view);
		} else if (isAdType(viewType)) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_native_ad, parent, false);
			ViewHolderAd viewHolderAd = new ViewHolderAd(view);
			holder = viewHolderAd;
			AppLogger.log("MainAdapter", "Loading ad " + viewType);
			// The ad request is made once per created holder, not on each bind.
			loadAd(viewHolderAd);
		} else if (viewType == 5) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_in_house_ads, parent, false);
			holder = new ViewHolderInHouseAd(view);
		} else if (viewType == 6) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_main_global_shoutout, parent, false);
			holder = new ViewHolderGlobalShoutout(view, itemListener);
		} else if (viewType == 7) {
			View view = LayoutInflater.from(context).inflate(R.layout.outer_get_likes_item, parent, false);
			holder = new GetLikesViewHolder(view, itemListener);
		} else if (viewType == 12) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_upsell_media_slot, parent, false);
			holder = new ViewHolderUpsellMediaSlot(view);
		} else if (viewType == 13){
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_apps, parent, false);
			holder = new ViewHolderApps(view);
		}
		return holder;
	}

	private boolean isAdType(int viewType) {
		return viewType == 4
				|| viewType == 8
				|| viewType == 9
				|| viewType == 10
				|| viewType == 11;
	}

	private void loadAd(ViewHolderAd holderAd) {
		AdRequest adRequest = new AdRequest.Builder().build();

		holderAd.adView.loadAd(adRequest);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Binding is chosen by holder class rather than view type; feature and apps rows get the
		// item id from the pair.
		if (holder instanceof ViewHolderHeader) {
			((ViewHolderHeader) holder).bind();
		} else if (holder instanceof ViewHolderItem) {
			((ViewHolderItem) holder).bind(context, items.get(position).second, itemListener);
		} else if (holder instanceof ViewHolderApps){
			((ViewHolderApps) holder).bind(items.get(position).second, itemListener);
		} else if (holder instanceof ViewHolderAd) {
			((ViewHolderAd) holder).adView.setVisibility(App.getInstance().isPremium() ? View.GONE : View.VISIBLE);
		} else if (holder instanceof ViewHolderInHouseAd) {
			ViewHolderInHouseAd viewHolderInHouseAd = (ViewHolderInHouseAd) holder;
			// Premium hides the row's content; otherwise a native ad is requested on every bind of
			// this row.
			if (App.getInstance().premium) {
				viewHolderInHouseAd.mainContent.setVisibility(View.GONE);
			} else {
				// Load list_item_main_in_house_ads
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("77053DE5F8282DBB292D9B019179C271").build();
				viewHolderInHouseAd.nativeAd.loadAd(adRequest);
			}
		} else if (holder instanceof ViewHolderGlobalShoutout) {
			ViewHolderGlobalShoutout viewHolderGlobalShoutout = (ViewHolderGlobalShoutout) holder;
			viewHolderGlobalShoutout.refresh();
			// The listener is set at bind time but looks up the position only when clicked,
			// through reportClick.
			viewHolderGlobalShoutout.itemView.setOnClickListener(view -> reportClick(holder));
		} else if (holder instanceof GetLikesViewHolder) {
			GetLikesViewHolder getLikesViewHolder = (GetLikesViewHolder) holder;
			getLikesViewHolder.loadMediaSlots(context);
			getLikesViewHolder.itemView.setOnClickListener(view -> reportClick(holder));
		} else if (holder instanceof ViewHolderUpsellMediaSlot) {
			((ViewHolderUpsellMediaSlot) holder).bind(UpsellMediaSlotManager.getInstance().getCachedItem(
					AccountsManager.getInstance().getCurrentAccount()));
		} else {
			// Holders that match no branch above report their item id when clicked.
			holder.itemView.setOnClickListener(view -> reportClick(holder));
		}
	}

	/**
	 * Clicks report the item id through onFailure with a null second argument. The row is looked
	 * up where it sits now, as rows above it can come and go; a row awaiting a rebind reports
	 * nothing.
	 */
	private void reportClick(RecyclerView.ViewHolder holder) {
		int position = holder.getAdapterPosition();
		if (position != RecyclerView.NO_POSITION) {
			itemListener.onFailure(items.get(position).second, null);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The first member is the view type passed to onCreateViewHolder; the second remains the
		// item id used at bind and click.
		return items.get(position).first;
	}
}
