/*
 * Shows the current user's profile visitors in a list, or else a message with one action button
 * when nothing can be shown. Loading runs in two stages: the global shoutout slots are fetched
 * first if the store has not loaded them, and then the visitor slots for the current user come
 * from VisitorCache. The result decides which of three states appears: an error with a retry, a
 * prompt to book a slot, or no visitors. The list itself appears only when visitor data is
 * present. Each async callback checks isAdded before it touches any view, and every state resets
 * the shared progress bar and empty-state views.
 */
package com.dalnera.followcop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.dalnera.followcop.R;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.globalshoutout.GlobalShoutoutStore;
import com.dalnera.followcop.globalshoutout.Slot;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;
import com.dalnera.followcop.ui.adapter.ProfileVisitorAdapter;
import com.dalnera.followcop.visitor.VisitorCache;
import com.dalnera.followcop.visitor.VisitorSlots;

import java.util.ArrayList;

public class ProfileVisitorFragment extends BaseFragment {

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.empty_state)
  View emptyStateView;
  @BindView(R.id.iv_empty_state)
  ImageView emptyStateImage;
  @BindView(R.id.tv_empty_state)
  TextView emptyStateText;
  @BindView(R.id.tv_btn_empty_state)
  TextView emptyStateButton;
  @BindView(R.id.pbar)
  ProgressBar progressBar;
  /**
   * Host activity, used only to open the global shoutout screen from the book-slot button.
   */
  private FeatureActivity activity;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_profile_visitors;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // The cast throws ClassCastException if the fragment is hosted by any activity other than
    // FeatureActivity.
    activity = (FeatureActivity) getHostActivity();

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    loadData();
  }

  /**
   * The store must be loaded before the visitors are shown, because showVisitors asks it whether
   * the user holds a slot; this method is also the retry entry point.
   */
  private void loadData() {
    if (GlobalShoutoutStore.getInstance().isLoaded()) {

      loadVisitors();

    } else {

      loadSlots();
    }
  }

  private void loadSlots() {
    hideEmptyState();
    setProgressVisible(true);

    GlobalShoutoutStore.getInstance().loadSlots(false, new ResponseCallback<ArrayList<Slot>>() {
      @Override
      public void onSuccess(ArrayList<Slot> response) {

        // Callbacks can arrive after the fragment has left its activity; once that happens its
        // views must not be updated, so the result is dropped.
        if (isAdded()) {

          loadVisitors();
        }
      }

      @Override
      public void onError(VolleyError error) {

        if (isAdded()) {

          showErrorState();
        }
      }
    });
  }

  private void loadVisitors() {
    hideEmptyState();
    setProgressVisible(true);

    // Captured once so the same id is passed to the cache and later to showVisitors, even if the
    // current account changes while the request is in flight.
    long userId = AccountsManager.getInstance().getCurrentUserId();

    VisitorCache.getInstance().loadVisitors(userId, false, new VisitorCache.Callback() {
      @Override
      public void onLoaded(@Nullable VisitorSlots visitorSlots) {

        if (isAdded()) {

          // A null result from the cache is handled the same way as onError, by showing the retry
          // state.
          if (visitorSlots == null) {

            showErrorState();

          } else {

            showVisitors(userId, visitorSlots);
          }
        }
      }

      @Override
      public void onError() {

        if (isAdded()) {

          showErrorState();
        }
      }
    });
  }

  private void showVisitors(long userId, @NonNull VisitorSlots visitorSlots) {
    // A user who is not in the shoutout store gets the booking prompt even when visitor data
    // exists. Only a user who is in the store sees either the list or the no-visitors message.
    if (GlobalShoutoutStore.getInstance().containsUser(userId)) {

      if (visitorSlots.hasNoSlots()) {

        showNoVisitorsState();

      } else {

        // The empty state was already hidden by loadVisitors, so hiding the progress bar is all
        // that remains before the list appears.
        setProgressVisible(false);

        recyclerView.setAdapter(new ProfileVisitorAdapter(visitorSlots, getActivity()));
      }

    } else {

      showBookSlotState();
    }
  }

  private void hideEmptyState() {
    emptyStateView.setVisibility(View.GONE);
  }

  private void showEmptyState() {
    emptyStateView.setVisibility(View.VISIBLE);
  }

  private void showErrorState() {
    showEmptyState();
    setProgressVisible(false);

    emptyStateImage.setVisibility(View.GONE);
    emptyStateText.setText(R.string.something_went_wrong_please_try_again);
    emptyStateButton.setText(R.string.try_again);
    // Retry goes back through loadData, so the store is checked again and slots are refetched if
    // still not loaded.
    emptyStateButton.setOnClickListener(view -> loadData());
  }

  private void showNoVisitorsState() {
    showEmptyState();
    setProgressVisible(false);

    emptyStateImage.setVisibility(View.GONE);
    emptyStateText.setText(R.string.no_visitor_msg);
    emptyStateButton.setText(R.string.close);
    // The no-visitors state offers nothing to retry, so its button just closes the host activity.
    emptyStateButton.setOnClickListener(view -> getActivity().finish());
  }

  private void showBookSlotState() {
    showEmptyState();
    setProgressVisible(false);

    emptyStateImage.setVisibility(View.GONE);
    emptyStateText.setText(R.string.book_slot_profile_visitor);
    emptyStateButton.setText(R.string.book_slot);
    // The same host activity handles booking, so the fragment is not replaced here; the literal
    // tag is passed through unchanged.
    emptyStateButton.setOnClickListener(view -> activity.showGlobalShoutout("profile_visitor", true));
  }

  private void setProgressVisible(boolean visible) {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
