/*
 * Lets the user pick one of five user-list filters from a dialog and shows the matching users in a
 * list under an info line. onCreateView binds the views, builds the swipe helper and divider once
 * in setupList, and then opens FilterSelectDialog; the options menu item reopens the same dialog.
 * A click in the dialog puts a new UserListAdapter into the shared adapter field, and showFilter
 * installs it and turns on swiping only for the two following filters. Swiping a row left
 * whitelists that user and drops the row, and after each pick the host activity is told through
 * SimpleCallback if it implements it.
 */
package com.dalnera.followcop.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.ui.adapter.UserListAdapter;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.SwipeUtils;
import com.dalnera.followcop.util.UserListFilters;
import com.dalnera.followcop.util.WhitelistUtils;

public class FilterFragment extends Fragment {

    @BindView(R.id.filter_info)
    TextView tvFilterInfo;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    UserListAdapter adapter;
    ItemTouchHelper touchHelper;
    RecyclerView.ItemDecoration itemDecoration;
    Dialog filterDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu never runs, so the filter item that reopens the
        // dialog would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filters, container, false);
        ButterKnife.bind(this, v);
        // setupList has to run before any filter is chosen, because showFilter uses touchHelper
        // and itemDecoration and those fields would still be null.
        setupList();
        // The dialog opens on every view creation, so the list stays empty until a filter is
        // picked.
        showFilterDialog();
        return v;
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both callbacks read the adapter field when the swipe happens, so they act on whichever
        // adapter the latest filter installed. While no adapter exists, getSwipeDirs returns 0,
        // which turns swiping off.
        touchHelper = SwipeUtils.createSwipeHelper(getActivity(), new SwipeUtils.SwipeListener() {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return adapter == null ? 0 : ItemTouchHelper.LEFT;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (adapter == null) return;

                int position = viewHolder.getAdapterPosition();
                User user = adapter.getUser(position);

                // addToWhitelist is only called for a non-null user. A null user or a false result
                // both take the else branch, which shows the daily-limit message with
                // App.maxActionsPerDay and redraws the row so it slides back instead of staying
                // swiped away.
                if (user != null && WhitelistUtils.addToWhitelist(user)) {
                    adapter.removeUser(position);
                    CommonUtils.showToast(getActivity(), getString(R.string.whitelist_add_user_msg));
                } else {
                    CommonUtils.showToast(App.context, getString(R.string.whitelist_limit_message, App.maxActionsPerDay));
                    adapter.notifyItemChanged(position);
                }
            }
        });
        itemDecoration = SwipeUtils.createDividerDecoration(getActivity());
    }

    /**
     * The new adapter is set before the helper is attached, so swiping acts on the new list.
     * viewId only decides whether swiping and the divider apply.
     */
    private void showFilter(UserListAdapter listAdapter, String message, @IdRes int viewId) {
        tvFilterInfo.setText(message);
        recyclerView.setAdapter(listAdapter);
        setTouchHelperAttached(isFollowingFilter(viewId));
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only these two ids turn swiping on. For example, all_followers returns false, so the helper
     * and the divider are both removed.
     */
    private boolean isFollowingFilter(@IdRes int viewId) {
        switch (viewId) {
            case R.id.all_following:
            case R.id.following_no_dp:
                return true;
            default: return false;
        }
    }

    /**
     * Passing null detaches the swipe helper. Removing a decoration that was never added is
     * harmless, and removing it first keeps a repeated following filter at one divider.
     */
    private void setTouchHelperAttached(boolean attached) {
        touchHelper.attachToRecyclerView(attached ? recyclerView : null);
        if (attached) {
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids other than filter, so the event counts as
        // handled here.
        switch (item.getItemId()) {
            case R.id.filter: {
                showFilterDialog();
                break;
            }
        }
        return true;
    }

    /**
     * A host that doesn't implement SimpleCallback is not told about the change.
     */
    private void notifyHostChanged() {
        if (getActivity() instanceof SimpleCallback) {
            ((SimpleCallback) getActivity()).onDone();
        }
    }

    @Override
    public void onDestroyView() {
        // An open filter dialog goes with the view.
        if (filterDialog != null) filterDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * The dialog is kept in filterDialog so onDestroyView can dismiss it. Each call replaces the
     * field, so only the most recently opened dialog is tracked.
     */
    private void showFilterDialog() {
        Dialog dialog = new FilterSelectDialog(getActivity());
        filterDialog = dialog;
        dialog.show();
        // getWindow is read after show and may be null; the window is widened to full width, with
        // its height fitting the content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Declared as an inner class so its clicks can write the fragment's adapter field and call
     * showFilter directly.
     */
    class FilterSelectDialog extends Dialog implements View.OnClickListener {

        public FilterSelectDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, because the platform rejects
            // window features once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_filter_select);
            bindClickListeners();
        }

        private void bindClickListeners() {
            findViewById(R.id.follower_no_dp).setOnClickListener(this);
            findViewById(R.id.following_no_dp).setOnClickListener(this);
            findViewById(R.id.all_followers).setOnClickListener(this);
            findViewById(R.id.all_following).setOnClickListener(this);
            findViewById(R.id.mutual_followers).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click that arrives after the fragment is detached returns here without dismissing
            // or notifying, since getString and getActivity need an attached fragment.
            if (!isAdded()) return;

            // Each case pairs a UserListFilters query with a FollowState for the rows and a
            // matching info string. An id that matches no case still dismisses the dialog and
            // notifies the host.
            switch (v.getId()) {
                case R.id.follower_no_dp: {
                    adapter = new UserListAdapter(UserListFilters.getAnonymousFollowers(), getActivity(), UserListAdapter.FollowState.NONE, "Filters");
                    showFilter(adapter, getString(R.string.filter_follower_no_dp), v.getId());
                    break;
                }
                case R.id.following_no_dp: {
                    adapter = new UserListAdapter(UserListFilters.getAnonymousNonFollowers(), getActivity(), UserListAdapter.FollowState.UNFOLLOW, "Filters");
                    showFilter(adapter, getString(R.string.filter_following_no_dp), v.getId());
                    break;
                }
                case R.id.all_followers: {
                    adapter = new UserListAdapter(UserListFilters.getFollowers(), getActivity(), UserListAdapter.FollowState.FOLLOW, "Filters");
                    showFilter(adapter, getString(R.string.filter_all_followers), v.getId());
                    break;
                }
                case R.id.all_following: {
                    adapter = new UserListAdapter(UserListFilters.getNonFollowers(), getActivity(), UserListAdapter.FollowState.UNFOLLOW, "Filters");
                    showFilter(adapter, getString(R.string.filter_all_following), v.getId());
                    break;
                }
                case R.id.mutual_followers: {
                    adapter = new UserListAdapter(UserListFilters.getMutualUsers(), getActivity(), UserListAdapter.FollowState.NONE, "Filters");
                    showFilter(adapter, getString(R.string.filter_mutual_followers), v.getId());
                    break;
                }
            }
            dismiss();
            notifyHostChanged();
        }
    }
}
