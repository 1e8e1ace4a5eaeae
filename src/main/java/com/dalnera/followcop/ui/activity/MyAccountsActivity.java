package com.dalnera.followcop.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.events.AccountsChangedEvent;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.receiver.AlarmReceiver;
import com.dalnera.followcop.ui.adapter.MyAccountsAdapter;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.CommonUtils;
import com.dalnera.followcop.util.DeeplinkHandler;
import com.dalnera.followcop.util.FeedbackDialog;
import com.dalnera.followcop.util.LanguageUtils;
import com.squareup.otto.Subscribe;

/**
 * The launcher. Without a saved account it opens the login screen; otherwise it lists the accounts
 * and dispatches deep links and notification taps.
 */
public class MyAccountsActivity extends BaseActivity {

    /**
     * Accounts allowed without premium; App.enablePremium raises "max_account_count" to 1000.
     */
    private static final int DEFAULT_MAX_ACCOUNT_COUNT = 2;

    private MyAccountsAdapter adapter;

    public interface AccountActionListener {
        void onRemoveAccount(MyAccount account);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the saved accounts (and registers the push token for each).
        AccountsManager.getInstance().preloadAll();
        if (!AccountsManager.getInstance().hasAccounts()) {
            openLogin();
            return;
        }

        setContentView(R.layout.activity_my_accounts);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAccountsAdapter(this, this::confirmRemoveAccount);
        recyclerView.setAdapter(adapter);

        // Registered only once the adapter exists; onDestroy unregisters on the same condition.
        App.eventBus.register(this);
        AccountsManager.getInstance().refreshAllAccountsAsync();
        scheduleDailyReminder();

        // A recreated screen (language change) must not open the linked screen again.
        if (savedInstanceState == null) {
            if (getIntent().getData() != null) {
                DeeplinkHandler.handleUri(getIntent().getData(), this);
            }
            DeeplinkHandler.handleNotificationIntent(getIntent(), this);
            FeedbackDialog.checkAndShowFeedback(this);
        }
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void confirmRemoveAccount(MyAccount account) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.remove_account_confirm, account.getUsername()))
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    AccountsManager.getInstance().removeAccount(account);
                    UserListManager.getInstance().removeAccount(account);
                    if (AccountsManager.getInstance().hasAccounts()) {
                        adapter.reload();
                    } else {
                        openLogin();
                    }
                })
                .show();
    }

    /**
     * Runs once per install: the flag is saved after the inexact daily alarm is set.
     */
    private void scheduleDailyReminder() {
        if (!AppPreferences.getInstance().getNotificationAlarm(false)) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
            AppPreferences.getInstance().setNotificationAlarm(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, R.string.add_account);
        if (!LanguageUtils.isLanguageDisabled()) {
            menu.add(Menu.NONE, 2, 2, R.string.change_language);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                int maxAccounts = AppPreferences.getInstance().getInt("max_account_count", DEFAULT_MAX_ACCOUNT_COUNT);
                if (AccountsManager.getInstance().getAccounts().size() < maxAccounts) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    CommonUtils.showToast(this, getString(R.string.max_accounts_reached, maxAccounts));
                }
                return true;
            case 2:
                LanguageUtils.showLanguageDialog(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onLanguageChanged() {
        recreate();
    }

    @Subscribe
    public void onAccountsChanged(AccountsChangedEvent event) {
        adapter.reload();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            App.eventBus.unregister(this);
        }
        super.onDestroy();
    }
}
