/*
 * Shows a full-width stats dialog for the current account. Its button closes the dialog and asks
 * the owning MainFragment to open the "profile_stats" feature. onCreate binds the views, then
 * closes the dialog at once if no account is selected.
 */
package com.dalnera.followcop.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnera.followcop.R;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.fragment.MainFragment;

public class StatsDialog extends Dialog {
    @BindView(R.id.error_view) View errorView;
    @BindView(R.id.stats_view) View statsView;
    @BindView(R.id.tv_total_followers) TextView followCount;
    @BindView(R.id.tv_total_views) TextView viewCount;
    @BindView(R.id.tv_total_likes) TextView totalLikeCount;
    @BindView(R.id.tv_total_likes_last) TextView lastPostLikeCount;
    @BindView(R.id.btn_book_slot) TextView btnBookSlot;
    @BindView(R.id.iv_profile_pic) ImageView profilePic;

    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_stats);
        ButterKnife.bind(this);
        setCancelable(true);

        // The window spans the full screen width, and its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (AccountsManager.getInstance().getCurrentAccount() == null) {
            dismiss();
        } else {
            setup();
        }
    }

    private void setup() {

    }

    /**
     * Dismisses the dialog first, then hands off to the fragment stored by the constructor.
     */
    @OnClick(R.id.btn_book_slot_2) void close() {
        dismiss();
        mainFragment.openFeature("profile_stats");
    }

    /**
     * The fragment's activity is used as the dialog's context, so the fragment must be attached
     * when the dialog is built.
     */
    protected StatsDialog(MainFragment mainFragment) {
        super(mainFragment.getActivity());
        this.mainFragment = mainFragment;
    }
}
