/*
 * Screen that loads the current account's per-user like and comment counts on a background thread.
 * When both maps are empty it starts the media engagement service, after a post-count choice for
 * non-premium users; otherwise it shows a menu of engagement lists. The service reports progress
 * as LoadState events on the app event bus, and a SUCCESS event reloads the counts, which leads to
 * the options fragment. The list fragments read the counts through getLikes and getComments. The
 * options fragment calls onDone after each navigation, which may show an interstitial ad.
 */
package com.dalnera.followcop.ui.ghost_followers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.cache.EngagementStore;
import com.dalnera.followcop.cache.FollowbackDatabase;
import com.dalnera.followcop.callbacks.SimpleCallback;
import com.dalnera.followcop.client.pojo.User;
import com.dalnera.followcop.events.CloseScreenEvent;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.media_engagement.MediaEngagementService;
import com.dalnera.followcop.ui.ghost_followers.state.LoadState;
import com.dalnera.followcop.ui.ghost_followers.state.PremiumRequiredEvent;
import com.dalnera.followcop.util.ThreadUtils;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.Map;

public class FollowersEngagementActivity extends BaseActivity
    implements SimpleCallback {

  /**
   * Set in initialize, which runs before the first loadEngagementData, because the loader queries
   * it.
   */
  private EngagementStore database;
  /**
   * Written by the background loader and read by the list fragments; it stays null until the first
   * load finishes.
   */
  private Map<User, Integer> commentsByUser;
  private Map<User, Integer> likesByUser;

  private InterstitialAd interstitialAd;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.progress_bar)
  ProgressBar progressBarHorizontal;
  @BindView(R.id.pb_circle)
  ProgressBar progressBarCircle;
  @BindView(R.id.message)
  TextView loadingMessage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_frame_layout);
    ButterKnife.bind(this);
    // Registered before the first load so LoadState events posted by the service during this
    // screen's life are received; onDestroy unregisters.
    App.eventBus.register(this);
    initialize();
    // The screen starts with only the circular spinner; the horizontal bar appears once LOADING
    // events carry counts.
    setProgressVisible(true, true);
    setProgressVisible(false, false);
    loadEngagementData();
  }

  private void initialize() {
    database = FollowbackDatabase.getInstance();
    setupToolbar();
    setupAds();
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.followers_engg));
  }

  /**
   * Returns an empty map before the first load, so callers can use size and keySet without a null
   * check.
   */
  public Map<User, Integer> getLikes() {
    return likesByUser == null ? Collections.<User, Integer>emptyMap() : likesByUser;
  }

  public Map<User, Integer> getComments() {
    return commentsByUser == null ? Collections.<User, Integer>emptyMap() : commentsByUser;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_instagram_login, menu);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    return true;
  }

  @Subscribe
  public void onTopUsersLoadEvent(LoadState event) {
    // LOADING shows the message and both bars and sets progress. ERROR replaces the text with a
    // generic error and hides both bars. SUCCESS reads the finished counts back from the store.
    switch (event.status) {
      case LOADING:
        showLoadingMessage(event.message);
        setProgressVisible(true, false);
        setProgressVisible(true, true);
        updateProgress(event.totalCount, event.loadedCount);
        break;
      case ERROR:
        showLoadingMessage(getString(R.string.generic_error_text));
        setProgressVisible(false, true);
        setProgressVisible(false, false);
        break;
      case SUCCESS:
        loadEngagementData();
        break;
    }
  }

  @Subscribe
  public void onCloseScreenEvent(CloseScreenEvent event) {
    finish();
  }

  private void refreshEngagement() {
    // Does nothing while the engagement service is running, so a refresh never clears data the
    // service is still producing.
    if (!MediaEngagementService.CONTROL.isRunning()) {
      ThreadUtils.runInBackground(
          () -> {
            clearEngagementCache();
            runOnUiThread(
                () -> {
                  restartActivity();
                });
          },
          true);
    }
  }

  /**
   * Starting a fresh instance and finishing this one reruns onCreate, so the counts are read from
   * the store again.
   */
  private void restartActivity() {
    Intent intent = new Intent(this, FollowersEngagementActivity.class);
    startActivity(intent);
    finish();
  }

  private void loadEngagementData() {
    ThreadUtils.runInBackground(
        () -> {
          // The store is queried off the main thread, so the dialog is posted back with
          // runOnMainThread, and showOptionsFragment does its own UI-thread posting.
          long userId = AccountsManager.getInstance().getCurrentUserId();
          likesByUser = database.getLikeCounts(userId);
          commentsByUser = database.getCommentCounts(userId);
          if (isActive()) {
            // Both maps empty means nothing has been collected, so the user picks how many posts
            // to analyse; otherwise results exist and the options menu is shown.
            if (likesByUser.size() == 0 && commentsByUser.size() == 0) {
              ThreadUtils.runOnMainThread(() -> showPostCountDialog());
            } else {
              showOptionsFragment();
            }
          }
        },
        true);
  }

  private void showPostCountDialog() {
    // Premium users skip the choice, and analysis starts directly.
    if (App.getInstance().isPremium()) {
      startEngagementService();
    } else {
      new MaterialDialog.Builder(this)
          .title(R.string.select_posts)
          .content(getString(R.string.choose_posts_content))
          .items(new CharSequence[] {getString(R.string.last_10_posts), getString(R.string.last_25_posts)})
          .cancelable(false)
          .itemsCallbackSingleChoice(
              0,
              (dialog, view, selectedPostCountIndex, text) -> {
                // Index 1 is the second item, the 25-post option, which needs premium: a
                // PremiumRequiredEvent is posted and the screen closes. Index 0 is preselected and
                // starts the service.
                if (selectedPostCountIndex == 1) {
                  App.eventBus.post(new PremiumRequiredEvent());
                  finish();
                } else {
                  startEngagementService();
                }
                return true;
              })
          .positiveText(R.string.ok)
          .negativeText(R.string.cancel)
          .onNegative(
              (dialog, which) -> {
                // Because the dialog is not cancelable, Cancel and an item choice are the only
                // ways out, and Cancel closes the screen.
                finish();
              })
          .show();
    }
  }

  private void startEngagementService() {
    // The running check keeps a second analysis from being started while one is underway; the
    // account id travels in the "user_id" extra.
    if (!MediaEngagementService.CONTROL.isRunning()) {
      Intent intent = new Intent(this, MediaEngagementService.class);
      intent.putExtra("user_id", AccountsManager.getInstance().getCurrentUserId());
      startService(intent);
    }
  }

  private void clearEngagementCache() {
    FollowbackDatabase.asTopUsersStore()
        .clearEngagements(AccountsManager.getInstance().getCurrentUserId());
  }

  private void showLoadingMessage(@Nullable String message) {
    runOnUiThread(
        () -> {
          loadingMessage.setVisibility(View.VISIBLE);
          loadingMessage.setText(message);
        });
  }

  private void hideLoadingMessage() {
    runOnUiThread(() -> loadingMessage.setVisibility(View.GONE));
  }

  private void showOptionsFragment() {
    // No fragment transaction is attempted once the activity is not active.
    // commitAllowingStateLoss lets the commit proceed even after state has been saved.
    if (isActive()) {
      runOnUiThread(
          () -> {
            setProgressVisible(false, true);
            setProgressVisible(false, false);
            hideLoadingMessage();
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_holder, new FollowersEngagementOptionsFragment())
                .commitAllowingStateLoss();
          });
    }
  }

  /**
   * circular true targets the circular bar, false the horizontal bar.
   */
  private void setProgressVisible(boolean progressVisible, boolean circular) {
    // Visibility is computed on the calling thread and applied on the UI thread, because callers
    // include background loaders and bus handlers.
    int visibility = progressVisible ? View.VISIBLE : View.GONE;
    runOnUiThread(
        () -> {
          if (circular) {
            progressBarCircle.setVisibility(visibility);
          } else {
            progressBarHorizontal.setVisibility(visibility);
          }
        });
  }

  private void updateProgress(int totalCount, int loadedCount) {
    ThreadUtils.runOnMainThread(
        () -> {
          // The bar fills in the ratio loadedCount/totalCount; with 25 posts and 10 loaded it
          // shows 40%.
          progressBarHorizontal.setMax(totalCount);
          progressBarHorizontal.setProgress(loadedCount);
        });
  }


  @Override
  protected void onDestroy() {
    // Unregistering stops bus events from reaching a finished activity.
    App.eventBus.unregister(this);
    super.onDestroy();
  }

  private void setupAds() {
    AdView mAdView = findViewById(R.id.adView);
    mAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    // The banner is requested first and then hidden for premium users.
    if (App.getInstance().premium) {
      mAdView.setVisibility(View.GONE);
    }
    setupInterstitial();
  }

  private void setupInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.ad_interstetial));
    // The override requests a new interstitial every time an ad is closed.
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        super.onAdClosed();
        loadInterstitialRequest();
      }
    });
    loadInterstitialRequest();
  }

  private void loadInterstitialRequest() {
    AdRequest adRequest =
        new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
    interstitialAd.loadAd(adRequest);
  }

  @Override
  public void onDone() {
    // The options fragment calls this after each list opens. The ad is shown only for non-premium
    // users when the remote config enables full-screen ads, and only if an ad has finished
    // loading.
    if (!App.getInstance().premium && ConfigManager.getInstance().getConfig().isFullScreenAdsEnabled())
      showInterstitialAd();
  }

  private void showInterstitialAd() {
    if (interstitialAd.isLoaded()) {
      Analytics.logCustomEvent("Interstetial Ad Shown", "Followers_Engagement_Activity");
      interstitialAd.show();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      // Refresh clears and reloads the engagement data, and home behaves like back; both still
      // reach the superclass call below.
      case R.id.refresh:
        refreshEngagement();
        break;

      case android.R.id.home:
        onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }
}
