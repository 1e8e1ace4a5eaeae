/*
 * Hosts one feature screen chosen by an integer "position" extra, sets its title, and shows the
 * matching fragment in fragment_container, with a banner ad and an interstitial ad around it.
 * Through the SimpleCallback hook onDone, completed work may trigger the interstitial. A selection
 * mode flag swaps the toolbar menu and colour, and leaving it clears the selection in either
 * unfollow fragment. The activity stays registered on App.eventBus from onCreate to onDestroy and
 * finishes itself on a CloseScreenEvent.
 */
package com.dalnera.followcop.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.events.CloseScreenEvent;
import com.dalnera.followcop.globalshoutout.GlobalShoutoutFragment;
import com.dalnera.followcop.mediaslots.TopInstagramPostFragment;
import com.dalnera.followcop.ui.fragment.FilterFragment;
import com.dalnera.followcop.ui.fragment.ProfileVisitorFragment;
import com.dalnera.followcop.ui.fragment.RecentFollowersFragment;
import com.dalnera.followcop.ui.fragment.RecentUnfollowersFragment;
import com.dalnera.followcop.ui.fragment.NonFollowersFragment;
import com.dalnera.followcop.ui.fragment.SavedNonFollowersFragment;
import com.dalnera.followcop.ui.fragment.SettingsFragment;
import com.dalnera.followcop.ui.fragment.UnfollowFragment;
import com.dalnera.followcop.ui.fragment.WhitelistFragment;
import com.squareup.otto.Subscribe;

public class FeatureActivity extends BaseActivity implements SimpleCallback {

    private Toolbar toolbar;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Only setCurrentFragment changes this, because showFragment does not record what it shows;
     * until that call it stays null and the action-mode methods skip their fragment work.
     */
    private Fragment currentFragment;
    /**
     * True while rows are being selected; onCreateOptionsMenu reads it to choose the menu, and
     * onBackPressed reads it through isActionMode.
     */
    private boolean actionMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatures);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // setupAds must run before createFragment, because positions 6 and 7 hide adView, which is
        // only assigned inside setupAds.
        setupAds();
        // With no extra the position is -1, so createFragment returns null and the container stays
        // empty.
        int position = getIntent().getIntExtra("position", -1);
        String source = getIntent().getStringExtra("source");
        // A null source becomes "", which the shoutout and top-posts fragments receive with their
        // open-slot flag set to false.
        showFragment(createFragment(position, source == null ? "" : source));
        App.eventBus.register(this);
    }

    /**
     * Swaps the current screen for the global shoutout fragment and hides the banner;
     * openNotificationSlot is handed on to the fragment.
     */
    public void showGlobalShoutout(@NonNull String source, boolean openNotificationSlot) {
        adView.setVisibility(View.GONE);
        setTitle(getString(R.string.global_shoutout));
        showFragment(GlobalShoutoutFragment.newInstance(source, openNotificationSlot));
    }

    /**
     * Uses replace rather than add, so only one feature fragment sits in the container; a null
     * fragment leaves the container unchanged.
     */
    private void showFragment(@Nullable Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Maps a position to a new fragment and sets the window title as a side effect; unmatched
     * values such as 1, 5 or 9 return null and leave the title unchanged. For example, position 7
     * with source "push" gives a GlobalShoutoutFragment whose open-slot flag is true, while source
     * "" gives false.
     */
    private Fragment createFragment(int position, String source) {
        Fragment fragment = null;
        switch (position) {
            case 2:
                fragment = new UnfollowFragment();
                setTitle(getString(R.string.non_followers));
                break;
            case 3:
                fragment = new RecentUnfollowersFragment();
                setTitle(getString(R.string.recent_unfollowers));
                break;
            case 4:
                fragment = new ProfileVisitorFragment();
                setTitle(getString(R.string.profile_visitors));
                break;
            case 8:
                fragment = new NonFollowersFragment();
                setTitle(getString(R.string.fans));
                break;
            case 17:
                fragment = new RecentFollowersFragment();
                setTitle(getString(R.string.recent_followers));
                break;
            case 12:
                fragment = new SavedNonFollowersFragment();
                setTitle(getString(R.string.recently_unfollowed));
                break;
            case 15:
                fragment = new SettingsFragment();
                setTitle(getString(R.string.settings));
                break;
            case 7:
                fragment = GlobalShoutoutFragment.newInstance(source, !TextUtils.isEmpty(source));
                setTitle(getString(R.string.global_shoutout));
                adView.setVisibility(View.GONE);
                break;
            case 6:
                fragment = TopInstagramPostFragment.newInstance(source, !TextUtils.isEmpty(source));
                setTitle(getString(R.string.top_posts));
                adView.setVisibility(View.GONE);
                break;
            case 10:
                fragment = new FilterFragment();
                setTitle(getString(R.string.filters));
                break;
            case 11:
                fragment = new WhitelistFragment();
                setTitle(getString(R.string.whitelist));
                break;
            case 14:
                fragment = new MyBookedSlotsFragment();
                setTitle(getString(R.string.my_booked_slots));
                break;
        }

        return fragment;
    }

    /**
     * Loads the banner in the background; for premium users it is then set to GONE after the
     * request has been made.
     */
    private void setupAds() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("77E9CC064CD273EC32297CAF11E77104")
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        if (App.getInstance().premium)
            adView.setVisibility(View.GONE);

        loadInterstitial();
    }

    private void loadInterstitial() {
        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.ad_interstetial));

        // Requesting a new ad after every close keeps an interstitial ready for the next onDone.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next interstitial.
                requestInterstitialAd();
            }
        });
        requestInterstitialAd();
    }

    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("77E9CC064CD273EC32297CAF11E77104")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows an interstitial only for non-premium users, and only when full-screen ads are enabled
     * in the remote config.
     */
    @Override
    public void onDone() {
        if (!App.getInstance().isPremium() && ConfigManager.getInstance().getConfig().isFullScreenAdsEnabled())
            showInterstitialAd();
    }

    private void showInterstitialAd() {
        // Both a loaded ad and the AdMob config flag are required; otherwise the call does nothing
        // and no retry happens.
        if (interstitialAd.isLoaded() && ConfigManager.getInstance().getConfig().isAdmobAdsEnabled()) {
            Analytics.logCustomEvent("Interstetial Ad Shown", "Feature_Activity");
            interstitialAd.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu in enter/exitActionMode calls this again, so the flag picks either
        // the main menu with the gradient toolbar or the action menu with the grey toolbar.
        if (!actionMode) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            toolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_toolbar));
        } else {
            getMenuInflater().inflate(R.menu.menu_action_mode, menu);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_600));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.unfollow_all:
                unfollowAll();
                break;
            case R.id.cancel:
                exitActionMode();
                break;
            // Routing Up through onBackPressed makes the toolbar arrow leave action mode first,
            // just like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts on currentFragment, so nothing happens unless setCurrentFragment was given an
     * UnfollowFragment or a RecentUnfollowersFragment.
     */
    public void unfollowAll() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof UnfollowFragment) {
            ((UnfollowFragment) fragment).unfollowSelected();
        } else if (fragment instanceof RecentUnfollowersFragment) {
            ((RecentUnfollowersFragment) fragment).unfollowSelected();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While selecting, back only leaves action mode and keeps the screen open.
            if (isActionMode()) {
                exitActionMode();
                return;
            }
        } catch (Exception e) {
            // fall back to the default back behaviour
        }
        super.onBackPressed();
    }

    public void enterActionMode() {
        actionMode = true;
        invalidateOptionsMenu();
    }

    /**
     * Clears the fragment's selection and restores that fragment's default title; for other
     * fragments only the menu is rebuilt.
     */
    public void exitActionMode() {
        actionMode = false;
        invalidateOptionsMenu();
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof UnfollowFragment) {
            ((UnfollowFragment) fragment).clearSelection();
            setTitle(getString(R.string.non_followers));
        } else if (fragment instanceof RecentUnfollowersFragment) {
            ((RecentUnfollowersFragment) fragment).clearSelection();
            setTitle(getString(R.string.recent_unfollowers));
        }
    }

    public boolean isActionMode() {
        return actionMode;
    }

    public void setScreenTitle(String title) {
        setTitle(title);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        App.eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Otto delivers every posted CloseScreenEvent here while the activity is registered; the
     * event's contents are not read.
     */
    @Subscribe
    public void closeScreen(CloseScreenEvent closeScreenEvent) {
        finish();
    }
}
