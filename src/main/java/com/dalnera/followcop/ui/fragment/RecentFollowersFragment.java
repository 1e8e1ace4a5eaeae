/*
 * Shows the users who started following the current account since tracking began. On the first
 * load for an account, it stores the current followers as a baseline and an empty recent list,
 * then sets a per-account tracking flag. On later loads, a background task compares
 * UserListManager's live follower list with the stored baseline, merges in earlier recent
 * followers who still follow, saves the result and the new baseline, and shows the list. The
 * menu's clear item empties the stored list through SettingsFragment, then runs the same load
 * again.
 */
package com.dalnera.followcop.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.ItemCallback;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.database.FollowerStore;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.adapter.UserListAdapter;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class RecentFollowersFragment extends Fragment {

    /**
     * messageFollow appears once the first baseline is saved; messageNoFollowers replaces the list
     * when the computed result is empty.
     */
    private TextView messageFollow, messageNoFollowers;
    private RecyclerView followersList;
    private ProgressBar loader;
    /**
     * Set in loadRecentFollowers and read by every store call here, including calls made from
     * background threads.
     */
    private long accountId;
    /**
     * Kept in a field so onDestroyView can dismiss it if the view goes away before the baseline
     * task finishes.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the clear item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the only id that onOptionsItemSelected checks for.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.clear_list);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // The clear dialog is offered only after a list has been shown, because the adapter is
            // set only when a computed result is non-empty.
            if (followersList.getAdapter() != null) {
                SettingsFragment.showClearRecentFollowersDialog(getContext(), new ItemCallback() {
                    @Override
                    public void onLoaded(@Nullable Object data) {
                        // Recomputes after the stored recent list has been emptied, so only
                        // followers gained since the last baseline remain.
                        loadRecentFollowers();
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recent_followers_fragment, container, false);
        messageFollow = v.findViewById(R.id.message_follow);
        messageNoFollowers = v.findViewById(R.id.message_no_followers);
        followersList = v.findViewById(R.id.lv_recent_followers);
        followersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        loader = v.findViewById(R.id.loader);

        // Loading starts only after every view field above is assigned, because each load path
        // writes to those views.
        loadRecentFollowers();
        return v;
    }

    @Override
    public void onDestroyView() {
        // The baseline task can outlast the view; its dialog goes with the view.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Does nothing when no account is signed in. The tracking flag is keyed by account id, so each
     * account gets its own baseline on its first visit.
     */
    private void loadRecentFollowers() {
        if (AccountsManager.getInstance().getCurrentAccount() != null) {
            accountId = AccountsManager.getInstance().getCurrentUserId();

            boolean isTracking = AppPreferences.getInstance().isTrackingRf(accountId);

            if (isTracking)
                refreshFollowers();
            else syncFollowers();
        }
    }

    private void refreshFollowers() {

        // Both lists must already be fetched; if either is null, nothing is computed and the
        // loader stays hidden.
        if (UserListManager.getInstance().getCurrentList().getFollowers() == null || UserListManager.getInstance().getCurrentList().getFollowing() == null) {
            return;
        }

        setLoading(true);
        new RecentFollowersTask().execute();
    }

    /**
     * First-time setup: with no baseline there is nothing to compare against, so it stores one
     * instead of computing.
     */
    public void syncFollowers() {
        if (UserListManager.getInstance().getCurrentList().getFollowers() == null || UserListManager.getInstance().getCurrentList().getFollowing() == null) {
            return;
        }

        saveFollowersInBackground();
        // The flag is written just after the task starts, not when it ends, so the next load takes
        // the refresh path.
        AppPreferences.getInstance().setTrackingRf(true, accountId);
    }

    @SuppressLint("StaticFieldLeak")
    private void saveFollowersInBackground() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Clearing first, then saving the baseline and an empty recent list, leaves the
                // store in the state calculateRecentFollowers expects on its first run.
                FollowerStore.getInstance().clearRecentFollowers(accountId);
                FollowerStore.getInstance().saveFollowersBaseline(
                        UserListManager.getInstance().getCurrentList().getFollowers(), accountId);

                FollowerStore.getInstance().saveRecentFollowers(new ArrayList<>(), accountId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the task ran; in that case
                // onDestroyView has already dismissed the dialog.
                if (isAdded()) {
                    progressDialog.dismiss();
                    messageFollow.setVisibility(View.VISIBLE);
                }
            }
        };
        task.execute();
    }

    /**
     * Runs on the task's background thread and posts every view change to the UI thread.
     */
    private void calculateRecentFollowers() {
        long startTime = System.currentTimeMillis();
        // 1. load the stored followers and the current followers
        List<User> oldFollowers = FollowerStore.getInstance().loadFollowersBaseline(accountId);
        // Copied so that the removeAll and addAll below do not change the list held by
        // UserListManager.
        List<User> newFollowers = new ArrayList(UserListManager.getInstance().getCurrentList().getFollowers());

        // 2. load stored recent followers and drop those who no longer follow
        List<User> recentFollowers = FollowerStore.getInstance().loadNewFollowers(accountId);
        // Example: baseline {A, B}, current {A, C, D}, stored recent [E, C]. E no longer follows
        // and is dropped, leaving [C].
        for (Iterator<User> iterator = recentFollowers.iterator(); iterator.hasNext(); ) {
            User user = iterator.next();
            if (!ListUtils.containsItem(newFollowers, user)) {
                iterator.remove();
            }
        }

        // 3. remove old followers from new list
        newFollowers.removeAll(oldFollowers);
        // 4. add the stored recent followers to the new ones
        newFollowers.addAll(recentFollowers);

        // Continuing the example: [A, C, D] minus {A, B} gives [C, D]; adding [C] gives [C, D, C];
        // the LinkedHashSet then drops repeats by equals while keeping first-seen order, leaving
        // [C, D].
        List<User> processedRecentByName = new ArrayList<>(new LinkedHashSet<>(newFollowers));

        // The current followers become the new baseline, so the next run finds only followers
        // gained after this one.
        FollowerStore.getInstance().clearRecentFollowers(accountId);
        FollowerStore.getInstance().saveFollowersBaseline(
                UserListManager.getInstance().getCurrentList().getFollowers(), accountId);

        FollowerStore.getInstance().saveRecentFollowers(processedRecentByName, accountId);

        AppLogger.log("RecentFollowersFragment", "Time taken to calculate recent followers = " + (System.currentTimeMillis() - startTime));
        // Skips the UI update if the fragment is no longer attached; the result has already been
        // saved.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // An empty result shows the no-followers message and sets no adapter, so the clear
                // menu item stays inactive.
                if (processedRecentByName.size() == 0) {
                    showEmptyMessage();
                } else {
                    showFollowersList();
                    followersList.setAdapter(new UserListAdapter(processedRecentByName,
                            getActivity(), UserListAdapter.FollowState.FOLLOW, "recent_followers"));
                }
            });
        }
    }

    /**
     * Posts to the UI thread itself, so it can be called from any thread while the fragment is
     * attached.
     */
    private void showEmptyMessage() {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                messageNoFollowers.setVisibility(View.VISIBLE);
                followersList.setVisibility(View.GONE);
            });
        }
    }

    private void showFollowersList() {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                messageNoFollowers.setVisibility(View.GONE);
                followersList.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Touches the view only while attached, because the task may finish after the fragment is
     * gone.
     */
    private void setLoading(boolean loading) {
        if (isAdded()) {
            loader.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs calculateRecentFollowers off the main thread; onPreExecute and onPostExecute run on the
     * main thread to show and hide the loader.
     */
    @SuppressLint("StaticFieldLeak")
    private class RecentFollowersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            calculateRecentFollowers();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLoadDone(aVoid);
        }

        /**
         * Hides the loader whatever the result, because the list or empty message is already set
         * inside calculateRecentFollowers.
         */
        protected void onLoadDone(Void aVoid) {
            setLoading(false);
        }
    }
}
