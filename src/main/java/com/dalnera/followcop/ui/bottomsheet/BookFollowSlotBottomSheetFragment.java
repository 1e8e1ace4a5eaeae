/*
 * Shows a bottom sheet where the user picks a booking length of 1, 3 or 7 days for the current
 * account, can switch account, and confirms. onCreateView binds the views, reads the starting day
 * count from the "days" argument, and caches the current account and the host MainActivity. It
 * then calls refresh to draw the selection, the profile and the helper text. Each day tap rewrites
 * selectedDays and redraws only the selection and the helper text. Confirm hands a Counter built
 * from selectedDays to the activity, and the host must be a MainActivity or the cast throws.
 */
package com.dalnera.followcop.ui.bottomsheet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.globalshoutout.Counter;
import com.dalnera.followcop.globalshoutout.ShoutoutPurchase;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.activity.MainActivity;
import com.dalnera.followcop.util.DeeplinkHandler;
import com.squareup.picasso.Picasso;

public class BookFollowSlotBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * The day count in use. Only 1, 3 and 7 get a highlight and helper text; any other value
     * leaves all three options grey.
     */
    private int selectedDays;
    private MyAccount account;
    private MainActivity mainActivity;

    @BindView(R.id.iv_profile_pic) ImageView profileImage;
    @BindView(R.id.tv_username) TextView username;
    @BindView(R.id.tv_1_day) TextView day1;
    @BindView(R.id.tv_3_day) TextView day3;
    @BindView(R.id.tv_7_day) TextView day7;
    @BindView(R.id.tv_helper) TextView helperText;
    @BindView(R.id.tv_confirm) TextView confirm;
    @BindView(R.id.tv_cancel) TextView cancel;

    /**
     * Stores the day count under "days" in the arguments, which the framework keeps across
     * fragment recreation. onCreateView reads it back.
     */
    public static BookFollowSlotBottomSheetFragment newInstance(int days) {
        Bundle args = new Bundle();
        args.putInt("days", days);

        BookFollowSlotBottomSheetFragment fragment = new BookFollowSlotBottomSheetFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_follow_slot, container, false);
        ButterKnife.bind(this, view);

        // Defaults to 1 when the key is missing. getArguments() is non-null only when the fragment
        // was built through newInstance or given arguments some other way.
        selectedDays = getArguments().getInt("days", 1);
        account = AccountsManager.getInstance().getCurrentAccount();
        // Kept so confirm and onDestroy can reach the activity. The cast throws ClassCastException
        // if the sheet is hosted by another activity.
        mainActivity = ((MainActivity) getActivity());

        refresh();
        return view;
    }

    private void refresh() {
        updateDaySelection();
        showProfile();
        updateHelperText();
    }

    /**
     * Maps the day count to its helper string resource. For a count other than 1, 3 or 7, text
     * stays null and the label is set to null.
     */
    private void updateHelperText() {
        String text = null;
        switch (selectedDays) {
            case 1:
                text = getString(R.string.followers_40);
                break;
            case 3:
                text = getString(R.string.followers_100);
                break;
            case 7:
                text = getString(R.string.followers_300);
                break;
        }

        helperText.setText(text);
    }

    private void showProfile() {
        Picasso.with(App.context).load(account.getProfilePicUrl()).placeholder(R.drawable.no_profile_pic)
                .resize(App.context.getResources().getDimensionPixelOffset(R.dimen.account_pic_dimen), App.context.getResources().getDimensionPixelOffset(R.dimen.account_pic_dimen))
                .centerCrop().into(profileImage);

        username.setText(account.getUsername());
    }

    /**
     * First resets all three options to the grey outline and black text, which clears the earlier
     * highlight. Then only the selected option gets the gradient background and white text.
     */
    private void updateDaySelection() {
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        day1.setBackground(getResources().getDrawable(R.drawable.bg_rect_grey_boundary));
        day3.setBackground(getResources().getDrawable(R.drawable.bg_rect_grey_boundary));
        day7.setBackground(getResources().getDrawable(R.drawable.bg_rect_grey_boundary));

        day1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        day3.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        day7.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

        switch (selectedDays) {
            case 1:
                day1.setBackground(getResources().getDrawable(R.drawable.bg_round_gradient_button));
                day1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 3:
                day3.setBackground(getResources().getDrawable(R.drawable.bg_round_gradient_button));
                day3.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
            case 7:
                day7.setBackground(getResources().getDrawable(R.drawable.bg_round_gradient_button));
                day7.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                break;
        }

        // Padding is set again after the backgrounds change, because setBackground can replace a
        // view's padding with the new drawable's own padding.
        day1.setPadding(0, padding, 0, padding);
        day3.setPadding(0, padding, 0, padding);
        day7.setPadding(0, padding, 0, padding);
    }

    /**
     * Opens the account picker. The chosen account replaces the cached one and is passed to
     * ShoutoutPurchase. Only the profile row is redrawn, since the day selection does not depend
     * on the account.
     */
    @OnClick(R.id.tv_change_account) void changeAccount() {
        DeeplinkHandler.selectAccount(getActivity(), account -> {
            this.account = account;
            ShoutoutPurchase.setAccount(account);
            showProfile();
        });
    }

    /**
     * isAdded stops a tap that arrives after the sheet has detached from reaching the activity.
     * The activity gets a new Counter with the current day count before the sheet closes.
     */
    @OnClick(R.id.tv_confirm) void confirm() {
        if (isAdded()) {
            mainActivity.addUserToSlot(new Counter(selectedDays));
            dismiss();
        }
    }

    /**
     * dismissAllowingStateLoss lets the sheet close even after the activity has saved its state,
     * where dismiss would throw.
     */
    @OnClick({ R.id.tv_cancel, R.id.iv_close }) void cancel() {
        dismissAllowingStateLoss();
    }

    /**
     * Each day selector sets the count, then redraws the selection and the helper text. The
     * profile row is left as it is.
     */
    @OnClick(R.id.tv_1_day) void select1day() {
        selectedDays = 1;
        updateDaySelection();
        updateHelperText();
    }

    @OnClick(R.id.tv_3_day) void select3day() {
        selectedDays = 3;
        updateDaySelection();
        updateHelperText();
    }

    @OnClick(R.id.tv_7_day) void select7day() {
        selectedDays = 7;
        updateDaySelection();
        updateHelperText();
    }

    @Override
    public void onDestroy() {
        // Tells the activity the sheet is going away before the fragment tears down. mainActivity
        // is assigned in onCreateView, so that method must have run first.
        mainActivity.onBookSlotSheetDestroyed();
        super.onDestroy();
    }
}
