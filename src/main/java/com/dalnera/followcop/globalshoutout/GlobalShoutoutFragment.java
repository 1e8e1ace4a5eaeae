/*
 * Shows the global shoutout slots in a three-column grid whose first cell is a tile for booking a
 * slot, and lets the user book 1, 3 or 7 days. After the view is created, arguments are read and
 * setupViews calls loadSlots, which asks GlobalShoutoutStore for slots. On success it installs a
 * GlobalShoutoutAdapter and may open the day picker. On error it shows an empty-state panel with a
 * retry button. Picking a duration stores the current account and source on ShoutoutPurchase,
 * posts a Counter event and finishes the activity.
 */
package com.dalnera.followcop.globalshoutout;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.fragment.BaseFragment;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GlobalShoutoutFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecylerView;
    @BindView(R.id.gs_cta)
    TextView mCta;
    @BindView(R.id.pbar)
    ProgressBar progressBar;
    @BindView(R.id.empty_state)
    View emptyStateView;
    @BindView(R.id.iv_empty_state)
    ImageView emptyStateImage;
    @BindView(R.id.tv_empty_state)
    TextView emptyStateText;
    @BindView(R.id.tv_btn_empty_state)
    TextView emptyStateButton;

    /**
     * Set from the open_days_dialog argument and checked only in the success callback, so the
     * picker never opens automatically while slots are loading or after an error.
     */
    private boolean showDaysDialog;

    /**
     * A new instance replaces the old one on every successful load, including loads started from
     * the retry button.
     */
    private GlobalShoutoutAdapter adapter;
    /**
     * Empty string when the argument is absent. It is passed unchanged to
     * ShoutoutPurchase.setSource.
     */
    private String sourceName;

    /**
     * source is later handed to ShoutoutPurchase.setSource when a duration is picked.
     * openDialog makes the day picker open as soon as slots load successfully.
     */
    public static Fragment newInstance(String source, boolean openDialog) {
        Fragment fragment = new GlobalShoutoutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putBoolean("open_days_dialog", openDialog);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound before setupViews, which uses mRecylerView and mCta right away.
        ButterKnife.bind(this, view);
        readArguments();
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_global_shoutout;
    }

    private void readArguments() {
        // getArguments() is dereferenced directly, so the fragment has to be built through
        // newInstance or otherwise be given a Bundle.
        sourceName = getArguments().getString("source", "");
        showDaysDialog = getArguments().getBoolean("open_days_dialog", false);
    }

    private void showDaysDialogIfNeeded() {
        if (showDaysDialog) {
            prepareDaysDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_global_shoutout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // follow_all follows every loaded slot in one step and shows a toast. info opens a
        // ShoutoutDialog with the explanatory text. In both cases the superclass result is
        // returned.
        switch (item.getItemId())
        {
            case R.id.follow_all:
                GlobalShoutoutStore.getInstance().followAllSlots(getContext());
                CommonUtils.showToast(getContext(), getString(R.string.slot_one_click_follow_msg));
                break;
            case R.id.info:
                ShoutoutDialog infoDialog = new ShoutoutDialog(getActivity(), getString(R.string.gs_info_text));
                infoDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        // Three columns with the booking tile first: slot n (zero-based) sits at adapter position
        // n + 1, so the first row holds the tile and slots 0 and 1.
        mRecylerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecylerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the bottom edge gets the dimen_8dp offset, which spaces the rows. The other
                // edges keep the values set by the superclass.
                outRect.bottom = getActivity().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            }
        });
        loadSlots();
        // mCta starts hidden. When it is shown and tapped, it opens the day picker, just as the
        // booking tile does.
        mCta.setVisibility(View.GONE);
        mCta.setOnClickListener(view -> prepareDaysDialog());
    }

    private void loadSlots() {
        showProgress(true);
        hideEmptyState();
        // Both callbacks check isAdded() because the response can arrive after the fragment is
        // detached, when getActivity() and the views can no longer be used.
        GlobalShoutoutStore.getInstance().loadSlots(false, new ResponseCallback<ArrayList<Slot>>() {
            @Override
            public void onSuccess(ArrayList<Slot> slots) {
                if (isAdded()) {
                    adapter = new GlobalShoutoutAdapter(slots);
                    mRecylerView.setAdapter(adapter);
                    showProgress(false);
                    // The picker opens only after the adapter is set, so the grid is already
                    // filled behind it.
                    showDaysDialogIfNeeded();
                }
            }

            @Override
            public void onError(final VolleyError error) {
                if (isAdded()) {
                    showError();
                }
            }

        });
    }

    private void hideEmptyState() {
        emptyStateView.setVisibility(View.GONE);
    }

    /**
     * Reuses the empty-state panel as an error panel: hides its image, shows white message text,
     * and turns its button into a retry. loadSlots then hides the panel again and shows the
     * progress bar.
     */
    private void showError() {
        showEmptyState();
        showProgress(false);
        emptyStateImage.setVisibility(View.GONE);
        emptyStateText.setText(R.string.something_went_wrong_please_try_again);
        emptyStateText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        emptyStateButton.setText(R.string.try_again);
        emptyStateButton.setOnClickListener(view -> loadSlots());
    }

    private void showEmptyState() {
        emptyStateView.setVisibility(View.VISIBLE);
    }

    private void prepareDaysDialog() {
        // An indeterminate progress dialog with no title. runAction calls the action
        // synchronously, so the dialog is dismissed right away, just before the picker opens.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait), true);
        runAction(new Action() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showDaysPicker();
                }
            }
        });
    }

    private void showDaysPicker() {
        // Assumes a current account exists. Its username is shown as the dialog's content line.
        String accountName = getString(R.string.booking_slot_for, AccountsManager.getInstance().getCurrentAccount().getUsername());
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.select_days))
                .content(accountName)
                .items(getString(R.string.day_1_slot),
                        getString(R.string.day_3_slot),
                        getString(R.string.day_7_slot))
                .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                    // Maps the chosen row to days: row 0 gives 1, row 1 gives 3, and any other row
                    // gives 7. For example, picking the second item (which = 1) posts Counter(3).
                    int day = which == 0 ? 1 : which == 1 ? 3 : 7;
                    ShoutoutPurchase.setAccount(AccountsManager.getInstance().getCurrentAccount());
                    ShoutoutPurchase.setSource(sourceName);
                    // Account and source are set before the Counter event is posted, and the
                    // activity closes right after. Keep this order if event handlers read them.
                    App.eventBus.post(new Counter(day));
                    getActivity().finish();
                    // Returning true lets the single-choice selection be accepted.
                    return true;
                })
                .positiveText(getString(R.string.ok))
                .show();
    }

    /**
     * Single-method callback that runAction executes.
     */
    interface Action {
        void run();
    }

    /**
     * Runs the action immediately on the calling thread, with no delay or background work.
     */
    private void runAction(Action action) {
        action.run();
    }

    /**
     * Inner class over a slot list plus one leading booking tile. Because it is inner, it can call
     * the fragment's prepareDaysDialog, getActivity and getString directly.
     */
    class GlobalShoutoutAdapter extends RecyclerView.Adapter<GlobalShoutoutAdapter.ViewHolder> {

        /**
         * May be null. getItemCount then still reports one cell, the booking tile.
         */
        private List<Slot> slots;

        public GlobalShoutoutAdapter(List<Slot> slots) {
            this.slots = slots;
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.profile_pic)
            ImageView imageView;
            @BindView(R.id.username)
            TextView username;
            @BindView(R.id.btn_follow)
            TextView btnFollow;
            @BindView(R.id.ll_slot_stats)
            View statsView;
            @BindView(R.id.tv_follow_count)
            TextView followCount;
            @BindView(R.id.tv_view_count)
            TextView viewCount;

            /**
             * A click on the cell itself goes to onClick. The follow button and stats view get
             * their own listeners in onBindViewHolder.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Position 0 is the booking tile. Any other position maps back to slot index
                // position - 1, so the cell at position 4 views slot 3.
                if (getAdapterPosition() == 0) {
                    prepareDaysDialog();
                } else {
                    GlobalShoutoutStore.getInstance().viewSlot(getContext(), getAdapterPosition() - 1);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_global_shoutout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GlobalShoutoutAdapter.ViewHolder holder, int position) {
            // Cleared first so that a recycled cell does not show the previous picture while the
            // new one loads.
            holder.imageView.setImageDrawable(null);
            // The first cell is the tile for booking a slot; slots follow it.
            if (position == 0) {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.add));
                holder.username.setText(R.string.gs_get_more_followers);
                holder.username.setVisibility(View.VISIBLE);
                holder.username.setMaxLines(3);
                holder.btnFollow.setVisibility(View.GONE);
                holder.statsView.setVisibility(View.GONE);
            } else {
                // Recycled holders switch between tile and slot layouts, so visibility and
                // maxLines are set again in both branches on every bind.
                holder.btnFollow.setVisibility(View.VISIBLE);
                holder.statsView.setVisibility(View.VISIBLE);
                holder.username.setMaxLines(1);
                // The index is shifted by one for the tile at 0. With 5 slots, positions 1 to 5
                // read slots 0 to 4.
                final Slot slot = slots.get(position - 1);
                // The picture is resized to the square user_pic_shoutout_dimen size and
                // center-cropped. no_profile_pic shows until it loads.
                Picasso.with(App.context)
                        .load(slot.getProfilePicUrl())
                        .placeholder(R.drawable.no_profile_pic)
                        .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_shoutout_dimen), App.context.getResources().getDimensionPixelOffset(R.dimen.user_pic_shoutout_dimen))
                        .centerCrop()
                        .into(holder.imageView);

                // An empty or null username hides the label instead of leaving a blank line.
                if (TextUtils.isEmpty(slot.getUsername())) {
                    holder.username.setVisibility(View.GONE);
                } else {
                    holder.username.setText(slot.getUsername());
                    holder.username.setVisibility(View.VISIBLE);
                }
                // The User is built only to ask containsFollowing whether the current list already
                // follows this slot's user.
                final User user = new User(slot.getFullname(), slot.getUserId(), slot.getProfilePicUrl(), slot.getUsername());
                // The button reads "you" when isOwner is true for this user id. Otherwise it
                // reads following or follow depending on containsFollowing, and the slot's flag is
                // set to match.
                if (UserListManager.getInstance().getCurrentList().isOwner(slot.getUserId())) {
                    holder.btnFollow.setText(R.string.you);
                } else if (UserListManager.getInstance().getCurrentList().containsFollowing(user)) {
                    // This writes the following flag into the Slot object from the adapter's list
                    // each time the cell binds, so the flag tracks the current list rather than
                    // earlier taps.
                    slot.setFollowing(true);
                    holder.btnFollow.setText(R.string.following);
                } else {
                    slot.setFollowing(false);
                    holder.btnFollow.setText(R.string.follow);
                }
                holder.followCount.setText(String.valueOf(slot.getFollowCount()));
                holder.viewCount.setText(String.valueOf(slot.getViewCount()));
                // The dialog formats the slot's follow and view counts into slot_stats_message.
                holder.statsView.setOnClickListener(view -> CommonUtils.showTitledDialog(getActivity(), getString(R.string.slot_stats), getString(R.string.slot_stats_message, slot.getFollowCount(), slot.getViewCount())));

                holder.btnFollow.setOnClickListener(view -> {
                    // With no network a tap does nothing. Otherwise the flag and label switch to
                    // following before followSlot is called, with Global_Shoutout_inner as the
                    // tag.
                    if (NetworkUtils.isNetworkAvailable()) {
                        slot.setFollowing(true);
                        holder.btnFollow.setText(R.string.following);
                        GlobalShoutoutStore.getInstance().followSlot(slot, getActivity(), "Global_Shoutout_inner");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One more than the slot count for the tile: 8 slots give 9 cells, and a null list
            // gives only the tile.
            return slots != null ? slots.size() + 1 : 1;
        }
    }
}
