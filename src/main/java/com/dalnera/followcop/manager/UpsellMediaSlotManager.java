/*
 * Finds, for an account, a post in its newest feed page whose id was absent from the id set saved
 * on the previous fetch, and caches the outcome per user id. fetchUpsell answers from that cache
 * when it has an entry. Otherwise it works on a background thread: it fetches the feed, stores the
 * current ids in preferences under "last_saved_posts" plus the user id, compares them with the
 * previous set, and caches an UpsellItem. It then reports on the main thread through onItem or
 * onEmpty. Cached outcomes last until clear or evict, so repeat calls make no request.
 * bookMediaSlot then turns a chosen item into media slot settings and an ItemEvent.
 */
package com.dalnera.followcop.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dalnera.followcop.App;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.client.pojo.UserFeedResponse;
import com.dalnera.followcop.mediaslots.ItemEvent;
import com.dalnera.followcop.mediaslots.MediaSlotSettings;
import com.dalnera.followcop.model.MyAccount;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * Fetches the latest post of a user for upselling it into the media slot.
 *
 * When searching in the current user feed, only checks for uploads made after the last search.
 * If no new uploads have been found, return no result.
 */
public class UpsellMediaSlotManager {

    private static final UpsellMediaSlotManager instance = new UpsellMediaSlotManager();
    private AppPreferences settings;
    /**
     * User id to last fetch outcome. It is a concurrent map because the background fetch writes it
     * while callers read it on other threads.
     */
    private Map<Long, UpsellItem> itemCache;

    /**
     * The found flag records whether a new post was found; equals and hashCode ignore it, so
     * outcomes holding the same item compare equal whatever the flag.
     */
    public class UpsellItem {
        public Item item;
        public boolean found;

        public UpsellItem(Item item, boolean found) {
            this.item = item;
            this.found = found;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UpsellItem that = (UpsellItem) o;
            return item == that.item || (item != null && item.equals(that.item));
        }

        @Override
        public int hashCode() {
            return item != null ? item.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "UpsellItem{" +
                "item=" + item +
                ", found=" + found +
                '}';
        }
    }

    public interface UpsellCallback {
        void onItem(@Nullable Item item);
        void onEmpty();
    }

    private UpsellMediaSlotManager() {
        this.settings = AppPreferences.getInstance();
        this.itemCache = new ConcurrentHashMap<>();
    }

    public static UpsellMediaSlotManager getInstance() {
        return instance;
    }

    public void clear() {
        itemCache.clear();
    }

    public void evict(MyAccount account) {
        if (account != null)
            itemCache.remove(account.getUserId());
    }

    /**
     * Returns null both when nothing is cached and when the cached outcome holds no item, so a
     * caller cannot tell these apart.
     */
    @Nullable
    public Item getCachedItem(MyAccount account) {
        if (account == null || itemCache.get(account.getUserId()) == null) {
            return null;
        }
        return itemCache.get(account.getUserId()).item;
    }

    public void fetchUpsell(MyAccount account, @NonNull UpsellCallback upsellCallback) {
        final String tag = "UpsellMediaSlotManager";

        if (account == null) {
            AppLogger.log(tag, "account null");
            upsellCallback.onEmpty();
            return;
        }

        // A cached outcome without a post is delivered through onItem(null), not onEmpty. So a
        // second call after a first visit or a no-new-post result gets onItem(null).
        if (itemCache.get(account.getUserId()) != null) {
            AppLogger.log(tag, "post found in cache. returning. " + itemCache.get(account.getUserId()));
            upsellCallback.onItem(itemCache.get(account.getUserId()).item);
            return;
        }

        ThreadUtils.runInBackground(() -> {

            // fetch current user feed
            final UserFeedResponse userFeedResponse = InstagramHttpClient.getInstance().getUserFeed(account.getUserId(), account.getUsername(), null);
            if (userFeedResponse == null) {
                AppLogger.log(tag, "error while fetching user feed.");
                ThreadUtils.runOnMainThread(FetchErrorRunnable.wrap(upsellCallback));
                return;
            }

            // collect post ids of current feed
            Set<String> collectedIds = collectPostIds(userFeedResponse);

            // post ids saved on the last visit
            final Set<String> lastSavedPosts = settings.getStringSet("last_saved_posts" + account.getUserId(), null);

            // save the current post ids to find out new items added next time.
            settings.putStringSet("last_saved_posts" + account.getUserId(), collectedIds);

            // The current ids were stored just above even on this branch, so this fetch becomes
            // the baseline for the next comparison once the cache entry is evicted or cleared.
            if (lastSavedPosts == null) {
                AppLogger.log(tag, "user visited first time. save current feed and do nothing");
                itemCache.put(account.getUserId(), new UpsellItem(null, false));
                ThreadUtils.runOnMainThread(FirstVisitRunnable.wrap(upsellCallback));
                return;
            }

            // find the new posts after last visit
            final String newPostId = findNewPostId(collectedIds, lastSavedPosts);
            // For example, with saved ids {a, b} and current feed ids [c, a, b], only c remains,
            // so c is upselled.
            if (newPostId == null) {
                AppLogger.log(tag, "no post added during the last visit.");
                itemCache.put(account.getUserId(), new UpsellItem(null, false));
                ThreadUtils.runOnMainThread(NoNewPostRunnable.wrap(upsellCallback));
            }
            else {
                final Item postToUpsell = findItemById(newPostId, userFeedResponse);
                AppLogger.log(tag, "new post found. upselling it for media slot.");
                itemCache.put(account.getUserId(), new UpsellItem(postToUpsell, true));
                ThreadUtils.runOnMainThread(() -> upsellCallback.onItem(postToUpsell));
            }
        }, true);
    }

    /**
     * A null item is ignored. Otherwise it books one day with the upsell source tag and posts the
     * event on the calling thread.
     */
    public void bookMediaSlot(Item item) {
        if (item == null) {
            return;
        }
        AppLogger.log("UpsellMediaSlotManager", "booking media slot.");
        MediaSlotSettings.saveDays(1);
        MediaSlotSettings.setSource("upsell_media_slot");
        App.eventBus.post(new ItemEvent(item));
    }

     @NonNull
    private Set<String> collectPostIds(@NonNull UserFeedResponse userFeedResponse) {
        // A LinkedHashSet keeps feed order, so the first new id found later is the one nearest the
        // top of the feed.
        final Set<String> collectedIds = new LinkedHashSet<>();
        if (userFeedResponse.getItems() != null) {
            for (Item item : userFeedResponse.getItems()){
                collectedIds.add(item.getId());
            }
        }

        return collectedIds;
    }

    @Nullable
    private String findNewPostId(Set<String> collectedIds, Set<String> lastSavedPosts) {
        // media_ids of current posts
        collectedIds.removeAll(lastSavedPosts);
        if (collectedIds.size() > 0) {
            return new ArrayList<>(collectedIds).get(0);
        }
        return null;
    }

    @Nullable
    private Item findItemById(String mediaId, UserFeedResponse userFeedResponse) {
        for (Item item : userFeedResponse.getItems()) {
            if (mediaId.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }
}
