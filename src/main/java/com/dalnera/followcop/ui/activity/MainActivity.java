package com.dalnera.followcop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.api.BaseActivity;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.events.CloseScreenEvent;
import com.dalnera.followcop.globalshoutout.Counter;
import com.dalnera.followcop.globalshoutout.GlobalShoutoutStore;
import com.dalnera.followcop.globalshoutout.ShoutoutPurchase;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.manager.UpsellMediaSlotManager;
import com.dalnera.followcop.mediaslots.ItemEvent;
import com.dalnera.followcop.mediaslots.MediaSlotManager;
import com.dalnera.followcop.mediaslots.MediaSlotSettings;
import com.dalnera.followcop.ui.bottomsheet.BookFollowSlotBottomSheetFragment;
import com.dalnera.followcop.ui.fragment.MainFragment;
import com.dalnera.followcop.ui.ghost_followers.state.PremiumRequiredEvent;
import com.dalnera.followcop.util.CommonUtils;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import billing.Billing;

/**
 * The dashboard of the current account. It hosts MainFragment, opens the screen named by the
 * "screen" extra and runs the purchases: premium, follow slots and media slots.
 */
public class MainActivity extends BaseActivity {

    private static final int REQUEST_PREMIUM = 100;

    private MainFragment mainFragment;
    private BookFollowSlotBottomSheetFragment bookSlotSheet;
    private InterstitialAd interstitialAd;

    /**
     * extras: "fetchSlots" (boolean, default true) and "days" (int, default 1).
     */
    public static void openFollowSlot(Context context, Bundle extras) {
        start(context, "follow_slot", extras);
    }

    public static void openMediaSlot(Context context) {
        start(context, "media_slot", new Bundle());
    }

    public static void openProfileVisitors(Context context) {
        start(context, "profile_visitor", new Bundle());
    }

    public static void openRemoveAds(Context context) {
        start(context, "remove_ads", new Bundle());
    }

    /**
     * screen: "open_media_slot" or "open_follow_slot".
     */
    public static void openScreen(Context context, String screen) {
        start(context, screen, new Bundle());
    }

    private static void start(Context context, String screen, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(extras);
        intent.putExtra("screen", screen);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainFragment = new MainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mainFragment)
                .commit();
        loadInterstitial();
        App.eventBus.register(this);
        if (savedInstanceState == null) {
            openRequestedScreen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openRequestedScreen();
    }

    private void openRequestedScreen() {
        String screen = getIntent().getStringExtra("screen");
        switch (screen != null ? screen : "") {
            case "follow_slot":
                showBookSlotSheet(getIntent().getIntExtra("days", 1));
                break;
            case "media_slot":
                openFeature(6, "media_slot");
                break;
            case "open_media_slot":
                openFeature(6, null);
                break;
            case "open_follow_slot":
                openFeature(7, null);
                break;
            case "profile_visitor":
                openFeature(4, null);
                break;
            case "remove_ads":
                openPremium();
                break;
        }
    }

    /**
     * A source opens the screen's days dialog, as for a notification.
     */
    private void openFeature(int position, @Nullable String source) {
        Intent intent = new Intent(this, FeatureActivity.class);
        intent.putExtra("position", position);
        if (source != null) {
            intent.putExtra("source", source);
        }
        startActivity(intent);
    }

    public boolean isFetchSlots() {
        return getIntent().getBooleanExtra("fetchSlots", true);
    }

    public void openPremium() {
        startActivityForResult(new Intent(this, PremiumActivity.class), REQUEST_PREMIUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREMIUM) {
            if (resultCode == 200) {
                Billing.purchase(this, "remove_ads", this::onPremiumPurchase);
            } else if (resultCode == 300) {
                Billing.restore(this::onPremiumPurchase);
            }
        }
    }

    private void onPremiumPurchase(String productId, String purchaseToken) {
        if ("remove_ads".equals(productId) && purchaseToken != null) {
            App.getInstance().enablePremium();
            Analytics.logRemoveAdsPurchase();
            onPurchaseDone();
        }
    }

    @Subscribe
    public void onPremiumRequired(PremiumRequiredEvent event) {
        openPremium();
    }

    /**
     * The days picked in GlobalShoutoutFragment. That screen closes itself, so the sheet may be
     * added while this activity is stopped.
     */
    @Subscribe
    public void onCounter(Counter days) {
        showBookSlotSheet(days.value);
    }

    private void showBookSlotSheet(int days) {
        if (bookSlotSheet == null) {
            ShoutoutPurchase.setAccount(AccountsManager.getInstance().getCurrentAccount());
            bookSlotSheet = BookFollowSlotBottomSheetFragment.newInstance(days);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(bookSlotSheet, "book_follow_slot")
                    .commitAllowingStateLoss();
        }
    }

    public void onBookSlotSheetDestroyed() {
        bookSlotSheet = null;
    }

    /**
     * Confirmed in the booking sheet. The slot is booked only once the purchase is paid.
     */
    public void addUserToSlot(Counter days) {
        Billing.purchase(this, ShoutoutPurchase.typeForDays(days.value), (productId, purchaseToken) -> {
            if (purchaseToken != null) {
                Analytics.logFollowSlotPurchase(productId);
                Api.bookSlot(ShoutoutPurchase.buildPurchaseJson(days.value, purchaseToken), bookingCallback(false));
            }
        });
    }

    /**
     * A post picked for a media slot (SelectMediaFragment or the upsell row).
     */
    @Subscribe
    public void onItemEvent(ItemEvent event) {
        Billing.purchase(this, MediaSlotSettings.getLikesKey(), (productId, purchaseToken) -> {
            if (purchaseToken != null) {
                Analytics.logMediaSlotPurchase(productId);
                MediaSlotSettings.saveSlotMedia(event.getItem());
                Api.bookMediaSlot(MediaSlotSettings.buildPurchaseJson(purchaseToken), bookingCallback(true));
            }
        });
    }

    private ResponseCallback<JSONObject> bookingCallback(boolean mediaSlot) {
        return new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The stores load again, now with the new slot; the upsell post is not offered again.
                if (mediaSlot) {
                    MediaSlotManager.getInstance().reset();
                    UpsellMediaSlotManager.getInstance().evict(AccountsManager.getInstance().getCurrentAccount());
                } else {
                    GlobalShoutoutStore.getInstance().reset();
                }
                if (isActive()) {
                    CommonUtils.showToast(MainActivity.this, getString(R.string.slot_booked));
                }
                onPurchaseDone();
            }

            @Override
            public void onError(VolleyError error) {
                Analytics.logSlotBookFailed(error.networkResponse != null ? error.networkResponse.statusCode : -1, mediaSlot);
                if (isActive()) {
                    CommonUtils.showMessage(MainActivity.this, GlobalShoutoutStore.getInstance().getErrorMessage(MainActivity.this, error));
                }
            }
        };
    }

    /**
     * Feature screens still open close themselves, and the dashboard rows are rebuilt.
     */
    private void onPurchaseDone() {
        App.eventBus.post(new CloseScreenEvent());
        if (isActive()) {
            mainFragment.scrollToTop();
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstetial));
        // The next interstitial is requested as soon as one closes.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        if (!App.getInstance().isPremium() && ConfigManager.getInstance().getConfig().isFullScreenAdsEnabled()
                && interstitialAd.isLoaded() && ConfigManager.getInstance().getConfig().isAdmobAdsEnabled()) {
            Analytics.logCustomEvent("Interstetial Ad Shown", "Main_Activity");
            interstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        App.eventBus.unregister(this);
        super.onDestroy();
    }
}
