/*
 * Builds a numbered settings list and holds the static actions its rows trigger; other fragments
 * call some of these actions too. onCreate loads eight labels into an array. The adapter shows
 * each label with its 1-based index and maps a tapped position to an action, so the array order
 * and the switch in SettingsViewHolder.onClick must stay in step. The label at index 5 follows the
 * notification preference and is rewritten when the view is created and after each toggle. The two
 * clear dialogs empty the stored unfollower or recent-follower list for the current account, then
 * notify an optional callback.
 */
package com.dalnera.followcop.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.callbacks.ItemCallback;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.database.FollowerStore;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.ThreadUtils;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {
    /**
     * Position decides both the label shown and the action run in onClick; index 5 is replaced at
     * runtime with the notification label.
     */
    private String[] settingsItems;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the switch in SettingsViewHolder.onClick uses these positions. For
        // example, 4 clears recent unfollowers and 7 removes all data.
        settingsItems = new String[]{
                getString(R.string.settings_warning),
                getString(R.string.settings_invite),
                getString(R.string.settings_rate_us),
                getString(R.string.settings_contact_us),
                getString(R.string.settings_clear_ru),
                getString(R.string.settings_disable_notification),
                getString(R.string.faqs),
                getString(R.string.remove_all_data),
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_options, container, false);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SettingsAdapter());

        String notificationTitle;

        boolean showNotification = AppPreferences.getInstance().getNotificationToggle();
        if (showNotification) {
            notificationTitle = getString(R.string.settings_disable_notification);
        } else {
            notificationTitle = getString(R.string.enable_notification);
        }

        // Replaces the default label with one that matches the stored preference;
        // notifyDataSetChanged makes the adapter set above show it.
        settingsItems[5] = notificationTitle;
        recyclerView.getAdapter().notifyDataSetChanged();

        return v;
    }

    /**
     * The confirm dialog calls removeAllData only from its positive button.
     */
    public static void confirmRemoveAllData(Context context) {

        CommonUtils.showConfirmDialog(context,
                context.getString(R.string.remove_all_data_text),
                (dialog, which) -> removeAllData(context),
                context.getString(R.string.remove_all_data),
                true, true);
    }

    /**
     * Clears each stored account's data off the main thread, then opens LoginActivity on the main
     * thread.
     */
    public static void removeAllData(Context context) {
        ThreadUtils.runInBackground(() -> {
            List<MyAccount> accountList = AccountsManager.getInstance().getAccounts();
            for (MyAccount account : accountList) {
                CommonUtils.clearAccountData(account);
            }
            ThreadUtils.runOnMainThread(() -> {
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK removes the
                // existing back stack, so no earlier screen remains behind login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            });
        }, true);
    }

    /**
     * Flips the stored preference and returns the value read back after writing; callers use it to
     * choose the row label.
     */
    public static boolean toggleNotification(Context context) {
        boolean showNotification = AppPreferences.getInstance().getNotificationToggle();
        AppPreferences.getInstance().setNotificationToggle(!showNotification);
        // The toast text is chosen from the value before the flip.
        CommonUtils.showToast(App.context, showNotification ? context.getString(R.string.settings_disable_notification) : context.getString(R.string.enable_notification));

        return AppPreferences.getInstance().getNotificationToggle();
    }

    public static void showWarning(Context context) {
        // The dialog cannot be cancelled, so it closes only through its OK button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.warning_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    public static void shareApp(Context context) {
        // Logs a share event to Answers before building the send intent.
        Answers.getInstance().logShare(new ShareEvent());

        // The message is the share text, a space, and a store link built from this app's package
        // name.
        String message = context.getResources().getString(R.string.shareIntent) + " ";
        message += "https://play.google.com/store/apps/details?id=" + App.getInstance().getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));
    }

    /**
     * The positive button always opens the FAQ; only the negative button depends on type.
     */
    public static void showContactDialog(Context context, final ContactOption type) {
        new MaterialDialog.Builder(context).content(R.string.check_faq)
                .title(R.string.contact_us)
                .positiveText(R.string.open_faq)
                .onPositive((dialog, which) -> openFaq(dialog.getContext()))
                .negativeText(R.string.contact_email)
                .onNegative((dialog, which) -> {
                    // INSTAGRAM is the last case, so it needs no break.
                    switch (type) {
                        case EMAIL:
                            sendEmail(context);
                            break;
                        case INSTAGRAM:
                            contactInstagram(context);
                    }
                })
                .show();
    }

    public static void openFaq(Context context) {
        // Records the FAQ click as a named analytics event before opening the page.
        Analytics.logNamedEvent("FAQ_CLICK");

        CommonUtils.openUrl(context, "https://faq.example/");
    }

    public static void contactInstagram(Context context) {
        CommonUtils.showToast(App.context, context.getString(R.string.message_us_on_instagram));
        CommonUtils.openInstagramProfile(context, "sample_profile");
    }

    /**
     * Builds a mailto intent with a fixed recipient and a subject carrying a version tag.
     */
    public static void sendEmail(Context context) {
        final String subject = String.format("[v%s] Follow Cop Support", "4.8.3");
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // resolveActivity returns null when no installed app handles mailto; the user is then sent
        // to contactInstagram instead.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        } else {
            contactInstagram(context);
        }
    }

    /**
     * Used from the settings row, where nothing on screen needs refreshing, so no callback is
     * passed.
     */
    public static void confirmClearRecentList(Context context) {
        showClearRecentDialog(context, null);
    }

    public static void showClearRecentDialog(Context context, ItemCallback callback) {
        // The dialog cannot be cancelled, so the user must choose yes or no.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.clear_unfollowers_confirm))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    // Overwrites the current account's stored unfollowers with an empty list
                    // before the callback runs, so a caller that recalculates sees the cleared
                    // list.
                    FollowerStore.getInstance().saveUnfollowers(new ArrayList<>(), AccountsManager.getInstance().getCurrentUserId());
                    CommonUtils.showToast(context, context.getString(R.string.ru_list_cleared_list));
                    // The callback is optional; confirmClearRecentList passes null.
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                })
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    public static void showClearRecentFollowersDialog(Context context, ItemCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.clear_unfollowers_confirm))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    // Overwrites the current account's stored recent followers with an empty list;
                    // RecentFollowersFragment then recomputes through the callback.
                    FollowerStore.getInstance().saveRecentFollowers(new ArrayList<>(), AccountsManager.getInstance().getCurrentUserId());
                    CommonUtils.showToast(context, context.getString(R.string.ru_list_cleared_list));
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                })
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        builder.create().show();
    }

    /**
     * Uses the raw adapter type, so onBindViewHolder casts to SettingsViewHolder; the cast holds
     * because createHolder is the only source of holders.
     */
    class SettingsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SettingsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public SettingsViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_settings, parent, false);
            return new SettingsViewHolder(v);
        }

        public void bindHolder(SettingsViewHolder holder, int position) {
            holder.title.setText(settingsItems[position]);
            // Shows a 1-based number; for example, position 0 displays as "1.".
            holder.index.setText((position + 1) + ".");
        }

        @Override
        public int getItemCount() {
            return settingsItems.length;
        }

        class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView title, index;


            public SettingsViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.text);
                index = itemView.findViewById(R.id.tv_index);

                // The whole row is clickable, with the holder itself as the listener.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position, which selects the action in
                // the order set in onCreate.
                switch (getAdapterPosition()) {

                    case 0:
                        showWarning(getActivity());
                        break;

                    case 1:
                        shareApp(getActivity());
                        break;

                    case 2:
                        CommonUtils.rateApp(getActivity());
                        break;

                    case 3:
                        showContactDialog(getActivity(), ContactOption.EMAIL);
                        break;

                    case 4:
                        confirmClearRecentList(getActivity());
                        break;

                    case 5:
                        // The new state returned here chooses the label, so the row always offers
                        // the opposite of the current setting.
                        boolean isNotificationOn = SettingsFragment.toggleNotification(getActivity());

                        String notificationTitle;
                        if (isNotificationOn) {
                            notificationTitle = getString(R.string.settings_disable_notification);
                        } else {
                            notificationTitle = getString(R.string.enable_notification);
                        }

                        settingsItems[5] = notificationTitle;
                        // notifyDataSetChanged redraws the list so the toggled row shows its new
                        // label.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        break;

                    case 6:
                        openFaq(getActivity());
                        break;

                    case 7:
                        // Last case, so no break is needed.
                        confirmRemoveAllData(getActivity());
                }
            }
        }
    }

    public enum ContactOption {
        INSTAGRAM,
        EMAIL;
    }
}
