/*
 * Shows the users who stopped following the current account since tracking began, as a swipeable,
 * selectable list inside a FeatureActivity. The first load saves a snapshot of the current
 * followers and an empty unfollower list, then sets a tracking flag. Later loads call
 * calculateUnfollowers, which works on a background thread: it merges the snapshot with earlier
 * unfollowers, removes anyone who still follows, saves the result and a new snapshot, and returns
 * the list on the main thread. A left swipe passes the item to the adapter's whitelist. The host
 * activity reaches this fragment through setCurrentFragment to call unfollowSelected and
 * clearSelection.
 */
package com.dalnera.followcop.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.callbacks.ItemCallback;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.database.FollowerStore;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.adapter.NonFollowersAdapter;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.SwipeUtils;
import com.dalnera.followcop.util.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class RecentUnfollowersFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Built in setupRecyclerView but attached only when a result arrives, so swiping stays off
     * until an adapter exists.
     */
    private ItemTouchHelper swipeHelper;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Null until the first result is delivered; the swipe, selection and menu paths all check for
     * this.
     */
    private NonFollowersAdapter adapter;
    private TextView trackingStartMsg, emptyMsg;
    private LinearLayout loadingLayout;
    private long accountId;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so onDetach can still reach the activity after super.onDetach has run and
     * getActivity() returns null.
     */
    public FeatureActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.clear_list));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Offered only after a result has loaded, because the adapter is set only then.
            if (recyclerView.getAdapter() != null) {
                SettingsFragment.showClearRecentDialog(getContext(), new ItemCallback() {
                    @Override
                    public void onLoaded(@Nullable Object data) {
                        // Recomputes from the emptied stored list, so only users who unfollowed
                        // after the new snapshot appear.
                        loadUnfollowers();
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_unfollowers, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        trackingStartMsg = view.findViewById(R.id.tracking_start_msg);
        emptyMsg = view.findViewById(R.id.empty_msg);
        loadingLayout = view.findViewById(R.id.loading_layout);
        // The cast requires the host to be a FeatureActivity; registering here lets the activity
        // forward selection actions to this fragment.
        activity = (FeatureActivity) getActivity();
        activity.setCurrentFragment(this);
        setupRecyclerView();
        loadUnfollowers();
        return view;
    }


    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The swipe helper is created once per view, but it only takes effect once
        // loadUnfollowersList attaches it.
        swipeHelper = SwipeUtils.createSwipeHelper(getActivity(), new SwipeUtils.SwipeListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (adapter != null) {
                    // The position is read from the holder at swipe time. The passed value is the
                    // swipe direction.
                    adapter.addToWhitelist(getActivity(), viewHolder.getAdapterPosition());
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 disables swiping while no adapter is set; otherwise only left swipes
                // are allowed.
                if (adapter == null) return 0;
                return ItemTouchHelper.LEFT;
            }
        });

        // Created here but added to the list only when the first adapter is installed.
        itemDecoration = SwipeUtils.createDividerDecoration(getActivity());
    }

    /**
     * Called by the host activity; does nothing until a result has loaded.
     */
    public void unfollowSelected() {
        if (adapter != null)
            adapter.unfollowSelected();
    }

    public void clearSelection() {
        if (adapter != null)
            adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        // The baseline task can outlast the view; its dialog goes with the view.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with setCurrentFragment(this) in onCreateView, so the activity stops forwarding
        // calls to a detached fragment.
        activity.setCurrentFragment(null);
    }

    private void loadUnfollowers() {
        if (AccountsManager.getInstance().getCurrentAccount() != null) {
            accountId = AccountsManager.getInstance().getCurrentUserId();

            // This tracking flag is read without an account id.
            boolean isTracking = AppPreferences.getInstance().isTrackingRu();

            if (isTracking)
                loadUnfollowersList();
            else syncUnfollowers();
        }
    }

    /**
     * First-time setup: with no snapshot there is nothing to compare, so it saves one instead of
     * computing.
     */
    private void syncUnfollowers() {

        if (UserListManager.getInstance().getCurrentList().getFollowers() == null || UserListManager.getInstance().getCurrentList().getFollowing() == null) {
            return;
        }

        saveUnfollowersInBackground();
        // The flag is written just after the task starts, so the next load calls
        // calculateUnfollowers.
        AppPreferences.getInstance().setTrackingRu(true);
    }

    @SuppressLint("StaticFieldLeak")
    private void saveUnfollowersInBackground() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Clearing, then saving the snapshot and an empty list, gives calculateUnfollowers
                // the state it expects on its first run.
                FollowerStore.getInstance().clearUnfollowers(accountId);
                FollowerStore.getInstance().saveFollowerSnapshot(
                        UserListManager.getInstance().getCurrentList().getFollowers(), accountId);

                FollowerStore.getInstance().saveUnfollowers(new ArrayList<>(), accountId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // If the fragment was detached, onDestroyView has already dismissed the dialog.
                if (isAdded()) {
                    progressDialog.dismiss();
                    trackingStartMsg.setVisibility(View.VISIBLE);
                }
            }
        };
        task.execute();
    }

    private void loadUnfollowersList() {

        if (UserListManager.getInstance().getCurrentList().getFollowers() == null || UserListManager.getInstance().getCurrentList().getFollowing() == null) {
            return;
        }

        setLoading(true);
        // The callback runs on the main thread, or immediately on this thread when tracking is
        // off.
        calculateUnfollowers(accountId, data -> {
            if (isAdded()) {
                setLoading(false);

                // An empty result still installs an adapter below, so the clear menu item becomes
                // usable in that case too.
                if (data.isEmpty()) {
                    emptyMsg.setVisibility(View.VISIBLE);
                }

                adapter = new NonFollowersAdapter(activity, data);
                // Swiping and the divider are enabled only now, once an adapter exists for
                // getSwipeDirs and onSwiped to use.
                swipeHelper.attachToRecyclerView(recyclerView);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    // Merges the stored lists, drops current followers, saves the result and delivers it on the main thread.
    public static void calculateUnfollowers(long accountId, @NonNull UnfollowersCallback callback) {

        // When tracking is off, the callback is called at once on the calling thread with an empty
        // list, and nothing is stored.
        if (!AppPreferences.getInstance().isTrackingRu()) {
            callback.onResult(new ArrayList<>());
            return;
        }
        // All store reads and writes below happen off the main thread.
        ThreadUtils.runInBackground(() -> {
            try {
                // Example: snapshot {A, B, C}, stored unfollowers [D], current followers {A, C,
                // E}. The merged list [A, B, C, D] minus {A, C, E} leaves [B, D]; D stays listed
                // until they follow again.
                List<User> unfollowers = FollowerStore.getInstance().loadFollowerSnapshot(accountId);
                unfollowers.addAll(FollowerStore.getInstance().loadNewUnfollowers(accountId));

                unfollowers.removeAll(UserListManager.getInstance().getCurrentList().getFollowers());

                // The LinkedHashSet removes repeats by equals while keeping order, for example a
                // user who appears in both the snapshot and the stored list.
                List<User> processedUnfollowers = new ArrayList<>(new LinkedHashSet<>(unfollowers));
                FollowerStore.getInstance().clearUnfollowers(accountId);
                // The current followers replace the snapshot, so in the example the next run
                // starts from {A, C, E} and keeps [B, D] as stored unfollowers.
                FollowerStore.getInstance().saveFollowerSnapshot(
                        UserListManager.getInstance().getCurrentList().getFollowers(), accountId);

                FollowerStore.getInstance().saveUnfollowers(processedUnfollowers, accountId);

                // Users in UserListManager's cached list are left out of what is delivered but
                // stay in the stored list saved above.
                processedUnfollowers.removeAll(UserListManager.getInstance().getCurrentCachedList());
                ThreadUtils.runOnMainThread(() -> callback.onResult(processedUnfollowers));
            } catch (Exception e) {
                // A failure is logged, and the caller still receives an empty list on the main
                // thread, so its callback runs either way.
                Analytics.logError("RecentUnfollowersFragment", e);
                ThreadUtils.runOnMainThread(() -> callback.onResult(new ArrayList<>()));
            }
        }, true);
    }

    /**
     * Receives the computed list; calculateUnfollowers invokes it on the main thread, except when
     * tracking is off.
     */
    public interface UnfollowersCallback {
        void onResult(List<User> users);
    }

    /**
     * Touches the view only while attached, because the background result may arrive after detach.
     */
    private void setLoading(boolean loading) {
        if (isAdded()) {
            loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

}
