/*
 * Lists the accounts the current user follows that are absent from the followers list, minus the
 * current account's whitelist, and lets the user select rows and act on them. onCreateView starts
 * LoadUnfollowersTask when UserListManager has both lists. The task computes the list with
 * findNonFollowers off the main thread, and onPostExecute installs a NonFollowersAdapter, a
 * swipe-left-to-whitelist gesture and an animation gap decoration. The host FeatureActivity is
 * stored in initViews and registered with setCurrentFragment, and onDetach clears that link.
 * Options menu entries select the first, the last or a custom number of rows, capped by
 * App.maxFollowsPerDay.
 */
package com.dalnera.followcop.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.adapter.NonFollowersAdapter;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ListUtils;
import com.dalnera.followcop.util.WhitelistUtils;

import java.util.ArrayList;
import java.util.List;

public class UnfollowFragment extends Fragment {

    private NonFollowersAdapter adapter;
    /**
     * Set in initViews from getActivity; the cast requires the host to be a FeatureActivity.
     */
    public FeatureActivity activity;

    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;

    /**
     * Written by LoadUnfollowersTask on a background thread and read in onPostExecute on the main
     * thread.
     */
    private ArrayList<User> users;

    private TextView progressText;
    private TextView progressText2;
    private TextView noUnfollowersText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_non_followers, container, false);

        initViews(rootView);
        if (UserListManager.getInstance().getCurrentList().getFollowing() != null &&
                UserListManager.getInstance().getCurrentList().getFollowers() != null) {
            loadData();
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without an activity the labels can't be loaded, so only the base menu is built.
        if (getActivity() == null) {
            super.onCreateOptionsMenu(menu, inflater);
            return ;
        }

        // Ids 1 and 1000 select the first and last App.maxFollowsPerDay rows; id 1001 opens the
        // custom dialog in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, getActivity().getString(R.string.unfollow_first) + " " + App.maxFollowsPerDay);
        menu.add(Menu.NONE, 1000, Menu.NONE, getActivity().getString(R.string.unfollow_last) + " " + App.maxFollowsPerDay);

        // The custom entry is added only for premium users or when the daily limit equals 200.
        boolean customEnabled = App.getInstance().isPremium() || App.maxFollowsPerDay == 200;
        if (customEnabled) {
            menu.add(Menu.NONE, 1001, Menu.NONE, R.string.unfollow_custom);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load finishes there is nothing to select, so menu taps fall through to
        // the base handler.
        if (adapter == null) {
            return super.onOptionsItemSelected(item);
        }

        // Any open action mode on the host is ended before the new selection is applied.
        if (activity.isActionMode()) {
            activity.exitActionMode();
        }

        if (item.getItemId() == 1) {
            adapter.selectFirst(App.maxFollowsPerDay);
        } else if (item.getItemId() == 1000) {
            adapter.selectLast(App.maxFollowsPerDay);
        } else if (item.getItemId() == 1001) {
            showCustomUnfollowDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a count from a number input and selects that many rows from the top. With a limit of
     * 100, an input of 40 calls selectFirst(40), and 150 shows the limit toast and selects
     * nothing. An empty input fails parseInt and shows the invalid-input toast.
     */
    private void showCustomUnfollowDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.mass_unfollow)
                .content(R.string.unfollow_custom_content)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("Max " + App.maxFollowsPerDay, null, (dialog, input) -> {
                    try {
                        int num = Integer.parseInt(input.toString());
                        if (num > App.maxFollowsPerDay) {
                            CommonUtils.showToast(getActivity(), getString(R.string.mass_unfollow_limit_message, App.maxFollowsPerDay));
                        } else {
                            adapter.selectFirst(num);
                        }
                    } catch (NumberFormatException e) {
                        CommonUtils.showToast(getActivity(), getString(R.string.invalid_input));
                    }
                })
                .show();
    }

    private void initViews(View rootView) {
        activity = (FeatureActivity) getActivity();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        errorLayout = rootView.findViewById(R.id.error_layout);

        ProgressBar progressBar = rootView.findViewById(R.id.pbar);
        progressText = rootView.findViewById(R.id.progressTxt);
        progressText2 = rootView.findViewById(R.id.progressTxt2);
        noUnfollowersText = rootView.findViewById(R.id.no_unfollowers_text);

        CommonUtils.setProgressBarColor(progressBar, ContextCompat.getColor(getActivity(), R.color.md_deep_orange_500));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Registers this fragment with the host; onDetach undoes it.
        activity.setCurrentFragment(this);
    }

    /**
     * This method and unfollowSelected forward to the adapter and do nothing until the first load
     * has created it.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    public void unfollowSelected() {
        if (adapter != null) {
            adapter.unfollowSelected();
        }
    }

    @WorkerThread
    public static ArrayList<User> findNonFollowers(List<User> followings, List<User> followers) {
        final ArrayList<User> nonFollowers = new ArrayList<>();
        for (int i=0; i<followings.size(); i++) {
            User user = followings.get(i);
            if (!followers.contains(user)) {
                nonFollowers.add(user);
            }
        }
        removeWhitelisted(nonFollowers);
        return nonFollowers;
    }

    private void setErrorState(boolean showErrorView) {
        setErrorVisible(showErrorView);
        setLoadingVisible(false);
    }

    /**
     * Shows the loading layout and clears both progress lines before the task starts.
     */
    private void loadData() {
        setLoadingVisible(true);
        setProgressText("");
        setProgressText2("");
        new LoadUnfollowersTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadUnfollowersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Rechecked here, since the lists may change between onCreateView and the background
            // run; if either is missing, users keeps its previous value.
            if (UserListManager.getInstance().getCurrentList().getFollowing() != null &&
                    UserListManager.getInstance().getCurrentList().getFollowers() != null) {
                List<User> followings = UserListManager.getInstance().getCurrentList().getFollowing();
                List<User> followers = UserListManager.getInstance().getCurrentList().getFollowers();
                users = findNonFollowers(followings, followers);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isAdded()) {
                // Runs on the main thread, so views are changed directly; isAdded skips everything
                // once the fragment has left its activity.
                setErrorState(false);

                adapter = new NonFollowersAdapter(activity, users);
                recyclerView.setAdapter(adapter);

                // A failure in the touch helper or decoration setup is reported to Crashlytics,
                // and the list stays usable without them.
                try {
                    setupSwipeToWhitelist();
                    addDividerDecoration();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                // The empty-state text is set from the computed list each time, so a reload with
                // results hides it again.
                if (ListUtils.isEmpty(users)) {
                    noUnfollowersText.setVisibility(View.VISIBLE);
                } else {
                    noUnfollowersText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupSwipeToWhitelist() {
        // Allows left swipes only, with drag moves disabled; a completed swipe asks the adapter to
        // whitelist the row at that position.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable icon;
            int iconMargin;
            // Drawables are created lazily on first draw, when getActivity can supply the
            // resources.
            boolean initialized;

            private void initDrawables() {
                background = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.md_green_500));
                icon = ContextCompat.getDrawable(getActivity(), R.mipmap.ic_done_white_24dp);
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                iconMargin = (int) getActivity().getResources().getDimension(R.dimen.ic_clear_margin);
                initialized = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 disables swiping for every row while the host is in action mode.
                return activity.isActionMode() ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                adapter.addToWhitelist(getActivity(), viewHolder.getAdapterPosition());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView parent, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;
                int itemHeight = itemView.getBottom() - itemView.getTop();

                // skip view holders without an adapter position
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                if (!initialized) {
                    initDrawables();
                }

                // draw green background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // The background spans from the right edge plus dX to the right edge, so it grows
                // with the swipe: a right edge of 1080 and a dX of -300 fill x from 780 to 1080.
                background.draw(c);
                // draw check mark
                int iconWidth = icon.getIntrinsicWidth();
                int iconHeight = icon.getIntrinsicWidth();

                // The icon sits iconMargin in from the right edge and is centred vertically: an
                // item 200 tall with a 48-pixel icon puts the icon's top 76 below the item's top.
                int iconLeft = itemView.getRight() - iconMargin - iconWidth;
                int iconRight = itemView.getRight() - iconMargin;
                int iconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
                int iconBottom = iconTop + iconHeight;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                icon.draw(c);

                // The base call moves the row itself, after the background and icon have been
                // painted beneath it.
                super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
    }

    private void addDividerDecoration() {
        // While the item animator runs, fills the gap left between rows as they slide with green;
        // nothing is drawn otherwise.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            Drawable background;
            boolean initialized;

            private void initBackground() {
                background = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.md_green_500));
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initialized) {
                    initBackground();
                }

                RecyclerView.ItemAnimator itemAnimator = parent.getItemAnimator();

                if (itemAnimator.isRunning()) {
                    int left = 0;
                    int right = parent.getWidth();
                    int top = 0;
                    int bottom = 0;

                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // Rows drawn above their layout position (negative translationY) are moving
                    // down. The last such row and the first row drawn below its position (positive
                    // translationY) bound the gap.
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {

                        View child = parent.getLayoutManager().getChildAt(i);

                        if (child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // With only one side moving, the gap runs between that row's drawn edge and
                    // its layout edge: a row coming up with top 400 and translationY 150 gives a
                    // fill from 400 to 550. With neither, top and bottom stay 0 and the fill has
                    // no height.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host's reference set in initViews.
        activity.setCurrentFragment(null);
    }

    @WorkerThread
    private static void removeWhitelisted(List<User> items) {
        try {
            AppLogger.log("NON_FOLLOWERS_FRAGMENT", "Removing whitelisted users from non followers.");
            Long userId = AccountsManager.getInstance().getCurrentUserId();
            List<User> whitelist = WhitelistUtils.getWhitelist(userId);

            if (whitelist != null) {
                items.removeAll(whitelist);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Visibility helpers change views only while the fragment is added.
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
     * Posts to the UI thread. getActivity must be non-null at call time, and isAdded covers a
     * detach before the post runs.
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
