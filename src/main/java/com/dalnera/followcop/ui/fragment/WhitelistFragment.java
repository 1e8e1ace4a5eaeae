/*
 * Lists the whitelisted users of the current account and lets each one be removed or opened.
 * onCreateView binds the views and starts loading. The whitelist is read on a background thread
 * into a shared field, and the view refresh is posted back to the main thread. A nested adapter
 * reads that same field for its count and rows. When a user is removed successfully it is taken
 * out of the field and the whole list is redrawn. An empty or null result shows a hint text
 * instead of the list.
 */
package com.dalnera.followcop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ThreadUtils;
import com.dalnera.followcop.util.WhitelistUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Whitelist Fragment class to show Whitelist users
 */

public class WhitelistFragment extends Fragment {

    /**
     * Written by the background loader and read by the adapter on the main thread; null until the
     * first load completes.
     */
    private List<User> whitelistUsers;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    @BindView(R.id.no_whitelist_text)
    TextView mAddWhitelistTxt;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            CommonUtils.showToast(getActivity(), query);
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
            searchMenuItem.collapseActionView();

            // Returning false leaves SearchView to apply its own default submit handling after the
            // toast and collapse.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag the host does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_whitelist,
                container, false);
        ButterKnife.bind(this, rootView);
        // Views are bound just before this, so they exist by the time the posted refresh touches
        // them.
        loadWhitelist();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    private void loadWhitelist() {
        ThreadUtils.runInBackground(() -> {

            whitelistUsers = WhitelistUtils.getWhitelist(AccountsManager.getInstance().getCurrentUserId().longValue());
            // Views may only be touched on the main thread, so the refresh is posted there after
            // the list is read.
            ThreadUtils.runOnMainThread(() -> refreshWhitelistView());
        }, false);
    }

    private void refreshWhitelistView() {

        // A null list (load returned nothing) and an empty list both show the hint text and hide
        // the list.
        if (whitelistUsers == null || whitelistUsers.isEmpty()) {

            mAddWhitelistTxt.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {

            mAddWhitelistTxt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // A fresh adapter is set on both branches; with a null list, getItemCount returns 0, so
        // the hidden list stays empty.
        recyclerView.setAdapter(new WhitelistAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    class WhitelistAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindViewHolderData((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Guards the window before loading finishes or when the load returns null.
            return whitelistUsers != null ? whitelistUsers.size() : 0;
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_custom_adapter, parent, false);
            return new ViewHolder(itemView);
        }

        public void bindViewHolderData(final ViewHolder holder, int position) {

            final User user = whitelistUsers.get(position);
            // Rows are recycled, so an empty full name must clear the text explicitly; otherwise
            // the previous user's name would remain visible.
            if (!TextUtils.isEmpty(user.getFull_name()))
                holder.fullname.setText(user.getFull_name());
            else
                holder.fullname.setText("");
            holder.username.setText(user.getUsername());
            // Shown as 1-based: position 0 displays "1" and position 4 displays "5".
            holder.index.setText(String.valueOf(position + 1));
            // The placeholder shows while the picture loads, and also when the URL fails to load.
            Picasso.with(getActivity()).load(user.getProfile_pic_url())
                    .placeholder(R.drawable.no_profile_pic)
                    .into(holder.userpic);

            // Icon and padding are set on every bind, so each recycled row gets the same look
            // regardless of its earlier state.
            holder.action.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                    R.mipmap.cross_grey));
            int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
            holder.action.setPadding(padding, padding, padding, padding);

            holder.action.setOnClickListener(view -> {

                // The row is dropped locally only when removeFromWhitelist reports success. The
                // whole list is then redrawn, so the later indices shift down by one.
                if (WhitelistUtils.removeFromWhitelist(AccountsManager.getInstance().getCurrentUserId().longValue(), user)) {

                    // remove(Object) removes the first element equal to user, so the change
                    // depends on how User defines equals.
                    whitelistUsers.remove(user);

                    notifyDataSetChanged();
                }
            });

            // Tapping the picture opens the user's profile by username; tapping the cross removes
            // the user.
            holder.userpic.setOnClickListener(view -> CommonUtils.openInstagramProfile(getContext(), user.getUsername()));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_userpic)
            ImageView userpic;
            @BindView(R.id.tv_username)
            TextView username;
            @BindView(R.id.tv_fullname)
            TextView fullname;
            @BindView(R.id.action)
            ImageView action;
            @BindView(R.id.tv_index)
            TextView index;

            /**
             * Binding here fills the five row fields once per holder, before onBindViewHolder
             * reads them.
             */
            public ViewHolder(View view) {
                super(view);

                ButterKnife.bind(this, view);
            }
        }
    }
}
