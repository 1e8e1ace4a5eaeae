/*
 * Shows the users found in the current followers list but not in the current following list.
 * onCreateView binds the views and starts ComputeNonFollowersTask only when UserListManager holds
 * both lists. The task filters the lists off the main thread and posts a new FollowUsersAdapter
 * back to the RecyclerView. Each view update checks isAdded, so work that finishes after the
 * fragment has left its activity changes no views.
 */
package com.dalnera.followcop.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.adapter.FollowUsersAdapter;
import com.dalnera.followcop.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NonFollowersFragment extends Fragment {

    /**
     * Replaced on each completed computation; null until the first one finishes.
     */
    private FollowUsersAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    private TextView progressText;
    private TextView progressText2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_non_followers, container, false);

        initViews(rootView);
        // With either list missing no task starts, so the view stays as inflated and no adapter is
        // set.
        if (UserListManager.getInstance().getCurrentList().getFollowing() != null &&
                UserListManager.getInstance().getCurrentList().getFollowers() != null) {
            loadNonFollowers();
        }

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

    /**
     * Hides the loading layout in both cases; the flag decides only the error layout.
     */
    private void setErrorState(boolean showErrorView) {
        setErrorVisible(showErrorView);
        setLoadingVisible(false);
    }

    /**
     * Shows the loading layout and clears both progress lines on the main thread before the task
     * starts.
     */
    private void loadNonFollowers() {
        setLoadingVisible(true);
        setProgressText("");
        setProgressText2("");
        new ComputeNonFollowersTask().execute();
    }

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
     * Posts to the UI thread so it can be called from any thread. getActivity must be non-null at
     * call time, and the isAdded check covers a detach before the post runs.
     */
    private void setProgressText(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    progressText.setText(text);
                }
            }
        });
    }

    private void setProgressText2(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    progressText2.setText(text);
                }
            }
        });
    }

    /**
     * Inner non-static task, so it can read fragment state such as isAdded and the views.
     */
    class ComputeNonFollowersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (UserListManager.getInstance().getCurrentList().getFollowing() != null &&
                    UserListManager.getInstance().getCurrentList().getFollowers() != null) {
                List<User> followings = UserListManager.getInstance().getCurrentList().getFollowing();
                List<User> followers = UserListManager.getInstance().getCurrentList().getFollowers();

                final List<User> notFollowedBack = new ArrayList<>();

                // Keeps each follower not found in followings by contains, in followers order. For
                // example, followers [A, B, C] and followings [B] give [A, C]. Each lookup scans
                // followings, so the work grows with the product of the two sizes.
                for (int i = 0; i<followers.size(); i++) {
                    if (!isAdded()) { // exit from this task if fragment already closed
                        return null;
                    }

                    User user = followers.get(i);
                    if (!followings.contains(user)) {
                        notFollowedBack.add(user);
                    }
                }

                if (!isAdded() || getActivity() == null) { // exit from this task if fragment already closed
                    return null;
                }
                // The adapter is built and attached on the UI thread because RecyclerView must be
                // changed there; notFollowedBack is final so the runnable can capture it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            setErrorState(false);

                            adapter = new FollowUsersAdapter(getActivity(), notFollowedBack);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
            }
            return null;
        }
    }

}
