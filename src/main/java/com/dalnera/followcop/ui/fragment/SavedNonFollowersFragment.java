/*
 * Shows the users held in FollowbackDatabase's unfollowed store for the current account, and
 * offers a menu entry that clears that account's stored list. Loading and clearing both run
 * through ThreadUtils.runInBackground and then hand the result to the main thread with
 * ThreadUtils.runOnMainThread. There, a fresh UnfollowedAdapter replaces the RecyclerView's
 * adapter. Clearing reloads through loadData, so the list shown afterwards is whatever the store
 * returns after the clear.
 */
package com.dalnera.followcop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.adapter.UnfollowedAdapter;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ThreadUtils;

import java.util.List;

public class SavedNonFollowersFragment extends Fragment {

    private UnfollowedAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    private TextView progressText;
    private TextView progressText2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the id onOptionsItemSelected checks for the clear action.
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.clear_list));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing is acted on only after a list has been loaded, since before that recyclerView
        // has no adapter.
        if (item.getItemId() == 1 && recyclerView.getAdapter() != null) {
            ThreadUtils.runInBackground(() -> {
                Long currentUserId = AccountsManager.getInstance().getCurrentUserId();
                // Only the current account's entries are cleared. The reload is then posted to the
                // main thread because loadData touches views, and runs only while still added.
                FollowbackDatabase.asUnfollowedStore().clearUsers(currentUserId);
                ThreadUtils.runOnMainThread(() -> {
                    if (isAdded()) loadData();
                });
            }, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_non_followers, container, false);

        initViews(rootView);
        // Unlike the other list fragments here, loading always starts, with no precondition on
        // UserListManager.
        loadData();

        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        errorLayout = rootView.findViewById(R.id.error_layout);

        ProgressBar progressBar = rootView.findViewById(R.id.pbar);
        progressText = rootView.findViewById(R.id.progressTxt);
        progressText2 = rootView.findViewById(R.id.progressTxt2);

        CommonUtils.setProgressBarColor(progressBar, ContextCompat.getColor(getActivity(), R.color.md_deep_orange_500));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setErrorState(boolean showErrorView) {
        setErrorVisible(showErrorView);
        setLoadingVisible(false);
    }

    /**
     * Shows the loading layout and clears both progress lines before the background read starts.
     */
    private void loadData() {
        setLoadingVisible(true);
        setProgressText("");
        setProgressText2("");
        loadSavedList();
    }

    private void loadSavedList() {
        // The store is read off the main thread. The result is captured by the main-thread lambda,
        // and isAdded skips the update if the fragment has left its activity meanwhile.
        ThreadUtils.runInBackground(() -> {
            Long currentUserId = AccountsManager.getInstance().getCurrentUserId();
            List<User> users = FollowbackDatabase.asUnfollowedStore().getUsers(currentUserId);
            if (users.size() > 200) {
            }

            ThreadUtils.runOnMainThread(() -> {
                if (isAdded()) {
                    // Hides both the loading and error layouts; an empty result still produces an
                    // adapter, built over the empty list.
                    setErrorState(false);
                    adapter = new UnfollowedAdapter(getActivity(), users);
                    recyclerView.setAdapter(adapter);
                }
            });
        }, true);
    }

    /**
     * Visibility helpers do nothing once the fragment is not added, so late callbacks change no
     * views.
     */
    private void setLoadingVisible(boolean isLoading) {
        if (isAdded()) {
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    private void setErrorVisible(boolean isError) {
        if (isAdded()) {
            errorLayout.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts to the UI thread. getActivity must be non-null at call time, while the isAdded check
     * covers a detach before the post runs.
     */
    private void setProgressText(String text) {
        getActivity().runOnUiThread(() -> {
            if (isAdded()) {
                progressText.setText(text);
            }
        });
    }

    private void setProgressText2(String text) {
        getActivity().runOnUiThread(() -> {
            if (isAdded()) {
                progressText2.setText(text);
            }
        });
    }

}
