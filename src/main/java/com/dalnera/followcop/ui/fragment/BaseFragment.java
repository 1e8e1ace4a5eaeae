/*
 * Base for fragments that inflate a layout chosen by the subclass through getLayoutId and reach
 * the host activity, its action bar and the current account id through small helpers.
 */
package com.dalnera.followcop.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.followcop.manager.AccountsManager;

public abstract class BaseFragment extends Fragment {

    /**
     * The cast is unchecked, so the type is inferred from the caller's assignment, and a host of
     * another type fails only where the result is used.
     */
    protected <T extends AppCompatActivity> T getHostActivity() {
        return (T)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected void setActionBarTitle(String title) {
        if (getHostActivity().getSupportActionBar() != null && title != null) {
            getHostActivity().getSupportActionBar().setTitle(title);
        }
    }

    protected Long getUserId() {
        return AccountsManager.getInstance().getCurrentUserId();
    }
}
