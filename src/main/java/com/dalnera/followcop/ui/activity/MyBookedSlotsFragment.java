package com.dalnera.followcop.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.MyStats;
import com.dalnera.followcop.util.CountFormatter;

import java.util.List;

/**
 * The current account's stats from the backend (FeatureActivity position 14), with an error state
 * whose button loads them again.
 */
public class MyBookedSlotsFragment extends Fragment {

    private View statsView;
    private View errorView;
    private View progressBar;
    private TextView totalFollowers;
    private TextView totalViews;
    private TextView totalLikes;
    private TextView lastSlotLikes;
    private TextView followSlots;
    private TextView mediaSlots;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_booked_slots, container, false);
        statsView = view.findViewById(R.id.stats_view);
        errorView = view.findViewById(R.id.empty_state);
        progressBar = view.findViewById(R.id.pbar);
        totalFollowers = view.findViewById(R.id.tv_total_followers);
        totalViews = view.findViewById(R.id.tv_total_views);
        totalLikes = view.findViewById(R.id.tv_total_likes);
        lastSlotLikes = view.findViewById(R.id.tv_total_likes_last);
        followSlots = view.findViewById(R.id.tv_follow_slots);
        mediaSlots = view.findViewById(R.id.tv_media_slots);
        view.findViewById(R.id.tv_btn_empty_state).setOnClickListener(v -> loadStats());
        loadStats();
        return view;
    }

    private void loadStats() {
        statsView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Api.fetchStats(AccountsManager.getInstance().getCurrentUserId(), new ResponseCallback<MyStats>() {
            @Override
            public void onSuccess(MyStats stats) {
                if (isAdded()) {
                    showStats(stats);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showStats(MyStats stats) {
        progressBar.setVisibility(View.GONE);
        statsView.setVisibility(View.VISIBLE);
        totalFollowers.setText(CountFormatter.formatCount(stats.getTotalFollowersCount()));
        totalViews.setText(CountFormatter.formatCount(stats.getTotalViewCount()));
        totalLikes.setText(CountFormatter.formatCount(stats.getFollowCopTotalLikes()));
        lastSlotLikes.setText(CountFormatter.formatCount(stats.getLastSlotLikes()));
        followSlots.setText(String.valueOf(sizeOf(stats.getCurrentFollowSlots())));
        mediaSlots.setText(String.valueOf(sizeOf(stats.getCurrentMediaSlots())));
    }

    /**
     * Gson leaves a list absent from the response null.
     */
    private static int sizeOf(@Nullable List<?> slots) {
        return slots == null ? 0 : slots.size();
    }
}
