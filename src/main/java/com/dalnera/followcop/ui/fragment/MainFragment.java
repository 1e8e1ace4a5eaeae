/*
 * Drives the main screen: it scans the current account's followers and following in two parallel
 * background tasks, shows their progress and errors, and lists features through MainAdapter. Each
 * task's onPostExecute sets its own loaded flag, and the second task to succeed calls
 * continueAfterLimitCheck, which ends in onLoadComplete and marks the list as recording. reload
 * and the resume button go through checkLoadState, which restarts one or both tasks based on the
 * saved cursors. Feature taps arrive through the StatusCallback set in setupAdapter, and a
 * login-required failure opens LoginDialog so the user can log in again.
 */
package com.dalnera.followcop.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.callbacks.StatusCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.globalshoutout.GlobalShoutoutStore;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UpsellMediaSlotManager;
import com.dalnera.followcop.manager.UserListLoader;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.ui.adapter.MainAdapter;
import com.dalnera.followcop.ui.dialog.LoginDialog;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.ui.ghost_followers.FollowersEngagementActivity;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.FeedbackDialog;
import com.dalnera.followcop.util.ThreadUtils;
import com.dalnera.followcop.util.WhitelistUtils;

public class MainFragment extends Fragment {
    @BindView(R.id.ll_error)
    LinearLayout errorLayout;
    @BindView(R.id.no_internet_connection)
    TextView errorMessageView;
    @BindView(R.id.user_analytics_rv)
    RecyclerView mMainRecyclerView;
    @BindView(R.id.followers_progress_text)
    TextView followersProgressText;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;
    @BindView(R.id.tv_relogin)
    TextView reloginButton;
    @BindView(R.id.tv_resume_loading)
    TextView resumeLoadingButton;
    @BindView(R.id.following_progress_text)
    TextView followingProgressText;
    @BindView(R.id.pb_user_info)
    ProgressBar userInfoProgress;

    private MainActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    private MainAdapter adapter;
    /**
     * Hold the last scan tasks started, so checkLoadState can tell whether they are still running.
     * Both stay null until startLoading actually launches the scans.
     */
    private AsyncTask followersTask;
    private AsyncTask followingTask;
    /**
     * Each task's successful onPostExecute sets its flag to true, and so does onLoadComplete; a
     * flag is reset when its task restarts. isLoadingIncomplete reads both flags to block feature
     * taps.
     */
    private boolean followersLoaded;
    private boolean followingLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_main, container, false);

        ButterKnife.bind(this, v);

        context = getActivity();
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here. activity is later used for premium, ads, rating and isFetchSlots.
        activity = (MainActivity) getActivity();

        // This call also creates and installs the adapter, so the adapter exists before
        // onViewCreated registers the upsell callback.
        setupProgressColors();
        
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyAccount currentAccount = AccountsManager.getInstance().getCurrentAccount();
        if (currentAccount != null) {
            // With restore set to false, a list that is already recording skips the scan and
            // completes at once, without the small-account unfollower check.
            startLoading(false);
            preloadWhitelist();

            UpsellMediaSlotManager.getInstance()
                    .fetchUpsell(currentAccount, new UpsellMediaSlotManager.UpsellCallback() {
                        @Override public void onItem(@Nullable Item upsell) {
                            // The callback may arrive after the fragment is detached, or with no
                            // item. Only an attached fragment that has an adapter and a non-null
                            // upsell gets the placeholder row.
                            if (isAdded() && adapter != null && upsell != null) {
                                adapter.insertPlaceholder();
                            }
                        }
                        @Override public void onEmpty() {}
                    });
        }
    }

    private void preloadWhitelist() {
        long userId = AccountsManager.getInstance().getCurrentUserId();
        UserListManager.getInstance().preloadList(userId);
    }

    @OnClick(R.id.tv_relogin)
    public void relogin() {
        Analytics.logNamedEvent("RELOGIN");
        showLoginDialog(true);
    }

    @OnClick(R.id.tv_resume_loading)
    void resumeLoading() {
        reload();
    }

    private void setupProgressColors() {
        setupAdapter();
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.md_yellow_700), PorterDuff.Mode.SRC_IN);
        userInfoProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.md_deep_purple_600), PorterDuff.Mode.SRC_IN);
    }

    public void scrollToTop() {
        // Needs the view to exist, because adapter is only set during onCreateView.
        adapter.refresh();
        mMainRecyclerView .scrollToPosition(0);
    }

    public void refreshShoutout() {
        updateShoutoutItem();
    }

    public void refreshAll() {
        // Redraws the likes row and then drops any upsell placeholder that onViewCreated inserted.
        updateGetLikesItem();
        if (adapter != null) {
            adapter.removePlaceholder();
        }
    }

    public void updateShoutoutItem() {
        if (adapter != null) {
            adapter.notifyItemChanged(adapter.indexOfShoutoutItem());
        }
    }

    public void updateGetLikesItem() {
        if (adapter != null) {
            adapter.notifyItemChanged(adapter.indexOfGetLikesItem());
        }
    }

    /**
     * Shows progress and hides the error before checkLoadState runs. If a task is still running,
     * checkLoadState only logs and leaves things as they are.
     */
    public void reload() {
        setProgressVisible(true);
        hideError();
        checkLoadState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the row refresh while there is no bound list or no adapter set on it.
        if (mMainRecyclerView != null && mMainRecyclerView.getAdapter() != null) {
            updateShoutoutItem();
            updateGetLikesItem();
        }
    }

    @Override
    public void onDestroyView() {
        // A login answering after the view is gone skips its dismiss, so the dialog goes here.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * There are three outcomes. With no current list, the generic error is shown without the
     * resume button. A recording list with restore set to false jumps straight to completion.
     * Otherwise recording is switched off, both flags and both progress texts are reset, and both
     * scans start. For example, a reload after both tasks finished with no cursors calls
     * startLoading(true), so even a recording list is scanned again.
     */
    private void startLoading(boolean restore) {
        if (UserListManager.getInstance().getCurrentList() == null) {
            showErrorMessage(getString(R.string.generic_error_text), false);
            setProgressVisible(false);
        } else if (!restore && UserListManager.getInstance().getCurrentList().isRecording()) {
            continueAfterLimitCheck(false);
        } else {
            UserListManager.getInstance().getCurrentList().setRecording(false);
            followersLoaded = false;
            followingLoaded = false;

            setProgressVisible(true);
            showProgressText("", followersProgressText);
            showProgressText("", followingProgressText);

            // THREAD_POOL_EXECUTOR lets the two scans run at the same time; plain execute would
            // queue them one after the other on the serial executor.
            followersTask = new FollowersScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            followingTask = new FollowingScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Null tasks mean no scan was started in this fragment, for example because a recording list
     * skipped it, so startLoading(true) runs. Running tasks are left alone. Once both have
     * stopped, the saved cursors decide what happens. With neither or both cursors,
     * startLoading(true) runs. With exactly one cursor, only that side reruns and only its flag is
     * cleared, so the other side's earlier success still counts when the rerun finishes.
     */
    private void checkLoadState() {
        if (followingTask == null || followersTask == null) {
            startLoading(true);

        } else {
            boolean followersRunning = followersTask.getStatus() == AsyncTask.Status.RUNNING;
            boolean followingRunning = followingTask.getStatus() == AsyncTask.Status.RUNNING;

            if (followersRunning || followingRunning) {
                AppLogger.info("MAIN_FRAGMENT", "Data still loading. Ignoring.");

            } else {
                // These reflect saved cursors, not completion flags.
                boolean followersHasCursor = UserListManager.getInstance().getCurrentList().hasFollowersCursor();
                boolean followingHasCursor = UserListManager.getInstance().getCurrentList().hasFollowingCursor();
                if (!followersHasCursor && !followingHasCursor) {
                    startLoading(true);
                } else if (followersHasCursor && !followingHasCursor) {
                    this.followersLoaded = false;
                    followersTask = new FollowersScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (followingHasCursor && !followersHasCursor) {
                    this.followingLoaded = false;
                    followingTask = new FollowingScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (followersHasCursor && followingHasCursor) {
                    startLoading(true);
                }
            }
        }
    }

    private boolean isLoadingIncomplete() {
        return !followersLoaded || !followingLoaded;
    }

    private void setupAdapter() {
        adapter = new MainAdapter(getActivity());
        adapter.setListener(new StatusCallback() {
            @Override
            public void onStart() {
                reload();
            }

            // In this callback onFailure is handled as a row tap. position picks the action, and
            // param, when present, becomes the source extra for FeatureActivity.
            @Override
            public void onFailure(int position, @Nullable String param) {
                // Taps on blocking positions are refused with a toast until both scans have
                // loaded. For example, position 5 while followersLoaded is false only shows the
                // loading message.
                if (isLoadingBlocking(position) && isLoadingIncomplete()) {
                    CommonUtils.showToast(context, getString(R.string.generic_data_loading_msg));
                    return;
                }

                switch (position) {
                    case 16: {
                        CommonUtils.followUs();
                        CommonUtils.showToast(getContext(), getString(R.string.follow_us_success_msg));
                        break;
                    }
                    case 23: {
                        CommonUtils.rateApp(activity);
                        break;
                    }
                    case 22: {
                        SettingsFragment.shareApp(activity);
                        break;
                    }
                    case 24: {
                        CommonUtils.openFacebookGroup(getActivity());
                        break;
                    }
                    case 20 : {
                        activity.openPremium();
                        break;
                    }
                    case 21: {
                        // If the package is installed it is launched; otherwise rateAppById is
                        // called with the package name. An ActivityNotFoundException from either
                        // call is printed and swallowed, so the tap then does nothing more.
                        try {
                            final String PROFILE_ZOOM_PACKAGE = "com.dalnera.profilezoom";
                            if (CommonUtils.isPackageInstalled(PROFILE_ZOOM_PACKAGE, getActivity())) {
                                CommonUtils.launchApp(getActivity(), PROFILE_ZOOM_PACKAGE);
                            } else {
                                CommonUtils.rateAppById(PROFILE_ZOOM_PACKAGE, getActivity());
                            }
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 25: {
                        startActivity(new Intent(context, FollowersEngagementActivity.class));
                        activity.showInterstitialAd();
                        break;
                    }
                    // Any position without its own case opens FeatureActivity with the position as
                    // an extra, so a new row only needs a case here if it must not open
                    // FeatureActivity.
                    default: {
                        Intent intent = new Intent(context, FeatureActivity.class);
                        intent.putExtra("position", position);
                        if (param != null) {
                            intent.putExtra("source", param);
                        }
                        startActivity(intent);

                        if (shouldShowInterstitial(position)) {
                            activity.showInterstitialAd();
                        }

                        break;
                    }
                }
            }

            // The adapter's cancel check is answered by the activity's isFetchSlots.
            @Override
            public boolean isCancelled() {
                return activity.isFetchSlots();
            }

        });

        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mMainRecyclerView.setHasFixedSize(true);
        mMainRecyclerView.setAdapter(adapter);
    }

    /**
     * Position 4 shows an ad only when the current user is not in GlobalShoutoutStore. Positions
     * 6, 7 and 14 return false, and every other position that reaches the default branch returns
     * true.
     */
    private boolean shouldShowInterstitial(int position) {
        switch (position) {
            case 4:
                return !GlobalShoutoutStore.getInstance().containsUser(AccountsManager.getInstance().getCurrentUserId());
            case 6:
            case 7:
            case 14:
                return false;
            default: return true;
        }
    }

    /**
     * These positions work before the scans finish; all others wait for both loaded flags.
     * Positions 20 to 24 have their own cases in onFailure, while 4, 6, 7 and 14 go through the
     * default branch.
     */
    private boolean isLoadingBlocking(int position) {
        switch (position) {
            case 4:
            case 6:
            case 7:
            case 14:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return false;
            default:
                return true;
        }
    }

    /**
     * Opens FeatureActivity at position 7 with a source, the same extras the default branch sets,
     * but without the loading check or an interstitial.
     */
    public void openFeature(String source) {
        Intent intent = new Intent(context, FeatureActivity.class);
        intent.putExtra("position", 7);
        intent.putExtra("source", source);
        startActivity(intent);
    }

    /**
     * A non-static inner task, so onPostExecute can set followersLoaded and call the fragment's
     * helpers. onPostExecute can still run after the fragment is gone, which is why it checks
     * isAdded.
     */
    @SuppressLint("StaticFieldLeak")
    class FollowersScanTask extends AsyncTask<Void, Integer, UserListLoader.LoadResult> {
        protected UserListLoader.LoadResult doInBackground(Void... nothing) {
            // loadFollowers reports a scanned count through this lambda, which may run off the
            // main thread. showProgressText posts the update to the main thread, and the isAdded
            // check keeps getString off a detached fragment.
            return UserListManager.getInstance().getCurrentList().loadFollowers(numInfoScanned -> {
                if (isAdded() && !isCancelled()) {
                    showProgressText(getString(R.string.followers_scanned, numInfoScanned), followersProgressText);
                }
            });
        }

        protected void onPostExecute(UserListLoader.LoadResult loadResult) {
            super.onPostExecute(loadResult);

            if (isAdded()) {
                // Only the task that finishes second sees both flags set and moves on; the first
                // one only records its own success. Any other result goes to handleLoadError.
                if (loadResult == UserListLoader.LoadResult.NO_ERROR) {
                    followersLoaded = true;
                    if (followingLoaded) {
                        continueAfterLimitCheck(true);
                    }
                } else {
                    handleLoadError(loadResult);
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class FollowingScanTask extends AsyncTask<Void, Integer, UserListLoader.LoadResult> {
        protected UserListLoader.LoadResult doInBackground(Void... nothing) {
            return UserListManager.getInstance().getCurrentList().loadFollowing(numInfoScanned -> {
                if (isAdded() && !isCancelled()) {
                    showProgressText(getString(R.string.following_scanned, numInfoScanned), followingProgressText);
                }
            });
        }

        protected void onPostExecute(UserListLoader.LoadResult loadResult) {
            super.onPostExecute(loadResult);

            if (isAdded()) {
                if (loadResult == UserListLoader.LoadResult.NO_ERROR) {
                    followingLoaded = true;
                    if (followersLoaded) {
                        continueAfterLimitCheck(true);
                    }
                } else {
                    // A failed following scan hides progress and offers resume without going
                    // through handleLoadError, so it opens no login dialog.
                    setProgressVisible(false);
                    showErrorMessage(getString(R.string.loading_error_text), true);
                }
            }
        }
    }

    /**
     * The generic error with resume is shown first. ERROR_LOGIN_REQUIRED then opens a
     * non-cancelable login dialog with the session banner, and ERROR_CODE_BAD_REQUEST replaces the
     * text with the bad-request message. Any other result keeps the generic text.
     */
    private void handleLoadError(UserListLoader.LoadResult loadResult) {
        showErrorMessage(getString(R.string.loading_error_text), true);
        setProgressVisible(false);
        switch (loadResult) {
            case ERROR_LOGIN_REQUIRED: {
                FeedbackDialog.dismissFeedbackDialog();
                showLoginDialog(false);
                CommonUtils.showInfoBanner(getActivity(), null, getString(R.string.session_expired_msg));
                break;
            }
            case ERROR_CODE_BAD_REQUEST: {
                showErrorMessage(getString(R.string.bad_request_error_text), true);
                break;
            }
        }
    }

    /**
     * cancelable is true only from the relogin button; the session-expired path passes false.
     * getCurrentAccount must be non-null here, because its username is passed to the dialog.
     */
    public void showLoginDialog(boolean cancelable) {
        LoginDialog.LoginCallback callback = (username, password, isChecked) -> {
            toggleProgressDialog(true);
            loginWithCredentials(username, password);
        };
        LoginDialog loginDialog = new LoginDialog(getActivity(), callback, false, AccountsManager.getInstance().getCurrentAccount().getUsername());
        loginDialog.setCancelable(cancelable);
        loginDialog.show();
        Window window = loginDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Does nothing once the fragment is detached. Hiding dismisses the stored dialog, and
     * onDestroyView covers the case where the login answer arrives after the view is gone.
     */
    private void toggleProgressDialog(boolean progress) {
        if (isAdded()) {
            if (progress) {
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait), true, false);
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The current account and its list are cancelled and removed before the request is sent. On
     * success the activity is finished. On a null response or a missing logged-in user, the
     * message is logged to Crashlytics, the login dialog reopens as non-cancelable, and the
     * message is shown.
     */
    private void loginWithCredentials(String username, String password) {
        MyAccount currentAccount = AccountsManager.getInstance().getCurrentAccount();
        AccountsManager.getInstance().removeAccount(currentAccount);
        UserListManager.getInstance().getList(currentAccount).cancel();
        UserListManager.getInstance().removeAccount(currentAccount);
        InstagramHttpClient.getInstance().loginAsync(username, password, response -> {
            if (isAdded()) {
                toggleProgressDialog(false);
                if (response == null || response.getLoggedInUser() == null) {
                    String message;
                    if (response == null) {
                        message = getString(R.string.generic_error_text);
                    } else {
                        message = response.getMessage();
                    }

                    Crashlytics.logException(new Exception("Login Error. Message: " + message));
                    showLoginDialog(false);
                    CommonUtils.showMessage(getActivity(), message);
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * checkForLimitedAccounts is true only when both scans have just finished. In that case a
     * small account first computes recent unfollowers and completes inside that callback. For
     * example, 3000 followers and 6500 following add up to 9500, below 10000, so
     * calculateUnfollowers runs; 8000 plus 4000 is 12000, so the load completes at once.
     */
    private void continueAfterLimitCheck(boolean checkForLimitedAccounts) {
        if (isSmallAccount() && checkForLimitedAccounts) {
            long currentUserId = AccountsManager.getInstance().getCurrentUserId();
            RecentUnfollowersFragment.calculateUnfollowers(currentUserId, unfollowers -> onLoadComplete());
        } else {
            onLoadComplete();
        }
    }

    /**
     * Sets both flags even on the restore-false path, where no scan ran, so feature taps unblock.
     * Setting recording to true makes a later startLoading(false) skip the scan.
     */
    private void onLoadComplete() {
        followingLoaded = true;
        followersLoaded = true;
        UserListManager.getInstance().getCurrentList().setRecording(true);
        setProgressVisible(false);
        WhitelistUtils.updateWhitelistInfo();
        if (GlobalShoutoutStore.getInstance().isLoaded()) {
            updateShoutoutItem();
        }
    }

    /**
     * Uses the follower and following counts stored on the account, not the scan results;
     * getCurrentAccount must be non-null.
     */
    private boolean isSmallAccount() {
        MyAccount acc = AccountsManager.getInstance().getCurrentAccount();
        int countFollowers = acc.getFollower_count();
        int countFollowing = acc.getFollowing_count();
        return countFollowers + countFollowing < 10000;
    }

    // UI Methods

    public void showErrorMessage(String message, boolean hasReLogin) {
        // Posts to the main thread because the tasks also call this. The relogin button is always
        // hidden here, and hasReLogin only decides whether the resume button is shown.
        ThreadUtils.runOnMainThread(() -> {
            errorLayout.setVisibility(View.VISIBLE);
            reloginButton.setVisibility(View.GONE);
            resumeLoadingButton.setVisibility(hasReLogin ? View.VISIBLE : View.GONE);
            errorMessageView.setText(message);
        });
    }

    public void hideError() {
        ThreadUtils.runOnMainThread(() -> errorLayout.setVisibility(View.GONE));
    }

    private void setProgressVisible(boolean visible) {
        ThreadUtils.runOnMainThread(() -> progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    private void showProgressText(String progressText, TextView tvProgress) {
        ThreadUtils.runOnMainThread(() -> tvProgress.setText(progressText));
    }

}
