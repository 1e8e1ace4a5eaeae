package com.dalnera.followcop.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dalnera.followcop.App;
import com.dalnera.followcop.AppTestCase;
import com.dalnera.followcop.R;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UserListLoader;
import com.dalnera.followcop.manager.UserListManager;
import com.dalnera.followcop.ui.activity.FeatureActivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;

/**
 * Shared set-up of the feature-screen tests: log in as the app does, scan the lists as the
 * dashboard's scan tasks do, and open FeatureActivity with a "position".
 */
public abstract class SignedInTestCase extends AppTestCase {
    protected static final long ALICE = 1000001L;

    protected static void logIn(String username, String password) {
        InstagramHttpClient.getInstance().loginAsync(username, password, response -> { });
        waitFor(() -> AccountsManager.getInstance().getAccounts() != null
                && AccountsManager.getInstance().findAccountByUsername(username) != null
                && username.equals(AccountsManager.getInstance().getCurrentAccount().getUsername()));
    }

    /** Loads followers and following of the current account off the main thread. */
    protected static void scan() throws InterruptedException {
        UserListLoader list = UserListManager.getInstance().getCurrentList();
        Thread scan = new Thread(() -> {
            list.loadFollowers(count -> { });
            list.loadFollowing(count -> { });
        });
        scan.start();
        scan.join();
    }

    protected static FeatureActivity open(int position) {
        Intent intent = new Intent(App.context, FeatureActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(FeatureActivity.class, intent).setup().get();
    }

    protected static Fragment shown(FeatureActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits until the app's background tasks (ThreadUtils.runInBackground) have run. */
    protected static void backgroundIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Binds the row at position (lays the list out) and returns its view. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }
}
