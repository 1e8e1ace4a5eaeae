/*
 * Shows the current account's own feed as a two-column image grid and lets the user pick one post.
 * onCreateView binds the views and starts loadMedia, which fetches the feed on a background thread
 * and passes the result to the main thread. There, showFeed stores the feed and installs the
 * adapter, which reads that stored feed for counting and binding. A tap finishes the hosting
 * activity and posts an ItemEvent with the tapped item on the event bus.
 */
package com.dalnera.followcop.mediaslots;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.client.pojo.UserFeedResponse;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ThreadUtils;
import com.squareup.picasso.Picasso;

public class SelectMediaFragment extends Fragment {

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    /**
     * Set only by showFeed before the adapter is created, so the adapter always finds it non-null.
     */
    private UserFeedResponse userFeed;
    private ProgressDialog progressDialog;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_media, container, false);
        ButterKnife.bind(this, root);
        getActivity().setTitle(getString(R.string.select_post));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        loadMedia();
        return root;
    }

    @Override
    public void onDestroyView() {
        // A load answering after the view is gone skips its dismiss, so the dialog goes here.
        progressDialog.dismiss();
        super.onDestroyView();
    }

    private void loadMedia() {
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
        // Cancelable, so the user can close the wait dialog, though the background fetch keeps
        // running.
        progressDialog.setCancelable(true);
        ThreadUtils.runInBackground(() -> {
            MyAccount account = AccountsManager.getInstance().getCurrentAccount();
            // With no current account no request is made, and the null result leads to the generic
            // error.
            UserFeedResponse response = account != null
                    ? InstagramHttpClient.getInstance().getUserFeed(account.getUserId(), account.getUsername(), null) : null;
            ThreadUtils.runOnMainThread(() -> {
                // isAdded skips all UI work if the fragment was detached during the fetch.
                if (isAdded()) {
                    progressDialog.dismiss();
                    if (response != null) {
                        showFeed(response);
                    } else {
                        CommonUtils.showGenericError(getActivity());
                    }
                }
            });
        }, true);
    }

    private void showFeed(UserFeedResponse response) {
        this.userFeed = response;
        mRecyclerView.setAdapter(new SelectMediaAdapter());
    }

    class SelectMediaAdapter extends RecyclerView.Adapter<SelectMediaFragment.SelectMediaAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(SelectMediaFragment.SelectMediaAdapter.ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public SelectMediaFragment.SelectMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public SelectMediaFragment.SelectMediaAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
            return new SelectMediaFragment.SelectMediaAdapter.ViewHolder(itemView);
        }

        public void bindHolder(SelectMediaFragment.SelectMediaAdapter.ViewHolder holder, int position) {
            // Position indexes directly into the feed items; getItemCount returns 0 for a null
            // list, so binding only happens when the list exists.
            Item item = userFeed.getItems().get(position);
            Picasso.with(App.context).load(item.getImageUrl()).placeholder(R.drawable.placeholder).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return userFeed.getItems() != null ? userFeed.getItems().size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.iv_image) ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * The item is read after finish, which only schedules the activity's teardown, so the
             * adapter and feed are still available here.
             */
            @Override public void onClick(View v) {
                getActivity().finish();
                Item item = userFeed.getItems().get(getAdapterPosition());
                App.eventBus.post(new ItemEvent(item));
            }
        }
    }
}
