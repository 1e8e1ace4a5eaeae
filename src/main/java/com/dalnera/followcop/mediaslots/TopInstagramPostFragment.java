/*
 * Shows the shared slots from MediaSlotManager in a grid whose first cell spans both columns,
 * offers a menu action that likes random slots, and starts the flow for buying a slot. The
 * callback handed to MediaSlotAdapter checks the account is public before opening a day-count
 * dialog; the open_days_dialog argument opens that dialog once slots load. Picking a count stores
 * it with the source in MediaSlotSettings and swaps in SelectMediaFragment to choose the post. On
 * destroy it re-sorts the shared list so slots liked here drop below unliked ones.
 */
package com.dalnera.followcop.mediaslots;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.callbacks.UserCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.model.FullUser;
import com.dalnera.followcop.util.CommonUtils;

import java.util.List;

public class TopInstagramPostFragment extends Fragment {
    private String source;
    /**
     * Cleared together with the stored argument once a count is picked, so coming back to this
     * fragment does not reopen the dialog.
     */
    private boolean openDaysDialog;
    private List<MediaSlot> mediaSlots;
    private static final String TAG = TopInstagramPostFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Arguments survive fragment recreation; readArguments reads them back, defaulting to an empty
     * source and false.
     */
    public static Fragment newInstance(String source, boolean openDaysDialog) {
        Fragment fragment = new TopInstagramPostFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        args.putBoolean("open_days_dialog", openDaysDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_media_slots, container, false);
        ButterKnife.bind(this, root);
        getActivity().setTitle(getString(R.string.top_posts));
        readArguments();
        loadSlots();
        return root;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the one matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, 1, R.string.like_all);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Before slots are loaded the tap falls through to default handling, so nothing is liked
        // and no toast shows. The toast appears at once, before any like has finished.
        if (item.getItemId() == 1 && MediaSlotManager.getInstance().isLoaded()) {
            MediaSlotManager.getInstance().likeAll();
            CommonUtils.showToast(getActivity(), getString(R.string.media_post_liked));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override public void onDestroy() {
        MediaSlotManager.getInstance().sortUnlikedFirst();
        super.onDestroy();
    }

    private void readArguments() {
        source = getArguments().getString("source", "");
        openDaysDialog = getArguments().getBoolean("open_days_dialog", false);
    }

    private void loadSlots() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
        // ignoreCache is false, so a later visit reuses loaded slots, and for the same user cached
        // likes, without a request.
        MediaSlotManager.getInstance().load(false, new MediaSlotManager.SlotsCallback() {
            @Override public void onLoaded(List<MediaSlot> slots) {
                if (isAdded()) {
                    if (dialog != null) dialog.dismiss();
                    mediaSlots = slots;
                    setupGrid();
                    if (openDaysDialog) showDaysDialog();
                }
            }
            @Override public void onError() {
                // Nothing is shown if the fragment is no longer attached.
                if (isAdded() && dialog != null) {
                    dialog.dismiss();
                    CommonUtils.showGenericError(getActivity());
                }
            }
        });
    }

    private void setupGrid() {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // Position 0 fills the whole row and the rest pair two per row, which
                // ItemSpacingDecoration relies on.
                return (position == 0) ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(new MediaSlotAdapter(mediaSlots, getActivity(), this::checkPrivateAccount));
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration());
    }

    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Skips the full-width first item and renumbers the rest from 0. Even items are the
            // left column, with 8dp outside and 4dp toward the middle; odd items mirror that.
            // Example: layout position 3 becomes 2, which is even, so it is in the left column.
            // Every item gets 8dp below.
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) return;
            position = position - 1;
            if (position % 2 == 0)  {
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            } else {
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
            }
            outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        }
    }

    void onDaysSelected(int days) {
        // Days and source are stored before the swap because MediaSlotSettings holds them for the
        // later purchase request. addToBackStack lets back return here.
        MediaSlotSettings.saveDays(days);
        MediaSlotSettings.setSource(source);
        openDaysDialog = false;
        getArguments().putBoolean("open_days_dialog", false);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new SelectMediaFragment())
                .addToBackStack(null)
                .commit();

    }

    void checkPrivateAccount() {
        // Only a public account reaches the days dialog. A private one gets a message and an
        // Analytics event instead, and onEmpty shows the generic error.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
        InstagramHttpClient.getInstance().getFullUser(new UserCallback() {
            @Override public void onUserLoaded(FullUser user) {
                if (isAdded()) {
                    if (dialog != null) dialog.dismiss();
                    if (user.is_private) {
                        Analytics.logEnumEvent(Analytics.Event.IS_PRIVATE);
                        CommonUtils.showMessage(getActivity(), getString(R.string.private_media_slot_err_msg));
                    } else {
                        showDaysDialog();
                    }
                }
            }
            @Override public void onEmpty() {
                if (isAdded()) {
                    if (dialog != null) dialog.dismiss();
                    CommonUtils.showGenericError(getActivity());
                }
            }
        });
    }

    private void showDaysDialog() {
        // Choice index 0 maps to 1 day, 1 to 3 days and anything else to 7, the values getLikesKey
        // recognizes. Returning true accepts the selection.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.select_days)
                .items(getString(R.string.day_1), getString(R.string.day_3), getString(R.string.day_7))
                .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                    int days;
                    if (which == 0) {
                        days = 1;
                    } else if (which == 1) {
                        days = 3;
                    } else {
                        days = 7;
                    }
                    onDaysSelected(days);
                    return true;
                })
                .positiveText(R.string.ok)
                .show();
    }
}
