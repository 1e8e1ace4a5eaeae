/*
 * Keeps one shared list of media slots from the backend, marks which ones the current user has
 * liked, and sends likes for them. load fetches the slots once, or again when ignoreCache is set,
 * and may shuffle them. loadLikedAndNotify then reuses a per-user cache of liked ids or fetches
 * it, marks each slot and sorts the list before calling back. selectSlots and likeAll draw random
 * slots from that same list, so they have data only after a successful load. reset drops every
 * piece of state, including the liked-id cache.
 */
package com.dalnera.followcop.mediaslots;

import android.util.LongSparseArray;

import com.android.volley.VolleyError;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.Api;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.callbacks.ActionCallback;
import com.dalnera.followcop.callbacks.ResponseCallback;
import com.dalnera.followcop.client.core.InstagramHttpClient;
import com.dalnera.followcop.client.core.StringResponse;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSlotManager {
    private static MediaSlotManager instance;
    private Random random;
    private List<MediaSlot> slots;
    /**
     * Last random pick returned by selectSlots; it is returned again until a shuffle or
     * clearSelected replaces it.
     */
    private List<MediaSlot> selectedSlots;
    /**
     * True only after a successful slot fetch; an error sets it back to false so the next load
     * fetches again.
     */
    private boolean loaded;
    private MediaSlot currentSlot;
    private static final String TAG = MediaSlotManager.class.getSimpleName();
    // liked media ids, keyed by the current user's id
    private LongSparseArray<List<Long>> likedIdsByUser;

    /**
     * Calls reset so every field starts non-null; getInstance is the only way to get an instance.
     */
    private MediaSlotManager() {
        reset();
    }

    /**
     * synchronized guards only the lazy creation; no other method here takes a lock.
     */
    public static synchronized MediaSlotManager getInstance() {
        if (instance == null) {
            instance = new MediaSlotManager();
        }
        return instance;
    }

    /**
     * Assigns new empty lists and a new cache rather than clearing the old ones, so lists handed
     * out earlier keep their contents.
     */
    public void reset() {
        slots = new ArrayList<>();
        selectedSlots = new ArrayList<>();
        loaded = false;
        currentSlot = null;
        random = new Random();
        likedIdsByUser = new LongSparseArray<>();
    }

    public void clearSelected() {
        selectedSlots.clear();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(boolean ignoreCache, SlotsCallback callback) {
        // With slots already loaded and ignoreCache false, no slot request is made and only the
        // liked-id step runs, which may itself be served from the per-user cache.
        if (!loaded || ignoreCache) {
            Api.fetchMediaSlots(new ResponseCallback<List<MediaSlot>>() {
                @Override public void onSuccess(List<MediaSlot> slots) {
                    // The shuffle happens only when the remote config asks for it.
                    if (ConfigManager.getInstance().getConfig().isShuffleMediaSlot()) {
                        Collections.shuffle(slots);
                    }
                    MediaSlotManager.this.slots = slots;
                    loaded = true;
                    loadLikedAndNotify(callback);
                }
                @Override public void onError(VolleyError error) {
                    // On failure the old slots stay in place but count as not loaded.
                    loaded = false;
                    callback.onError();
                }
            });
        } else {
            loadLikedAndNotify(callback);
        }
    }

    /**
     * A cached id list for the current user means no request is made; otherwise fetchLikes asks
     * for one. Either way the callback receives the manager's own slots list, not a copy.
     */
    private void loadLikedAndNotify(SlotsCallback callback) {
        long user_id = AccountsManager.getInstance().getCurrentUserId();
        if (likedIdsByUser.get(user_id) != null) {
            markLiked(likedIdsByUser.get(user_id));
            callback.onLoaded(slots);
        } else {
            fetchLikes(callback);
        }
    }

    /**
     * Sets each liked flag from membership in ids, sorts by id descending, then puts unliked slots
     * first; that second sort is stable, so id order holds inside each group. Example: ids 5, 9, 7
     * with only 9 liked end as 7, 5, 9.
     */
    private void markLiked(List<Long> ids) {
        for (MediaSlot slot: slots) {
            slot.setLiked(ids.contains(slot.getId()));
        }
        sortById();
        sortUnlikedFirst();
    }

    public List<MediaSlot> selectSlots(int count, boolean shuffle) {
        // With no slots it returns the current selection, which may be empty.
        if (slots == null || slots.isEmpty()) return selectedSlots;
        // Draws count slots uniformly with replacement, so one slot can appear twice. Without
        // shuffle, an earlier non-empty pick is returned unchanged even if count differs, and a
        // count of 0 or less leaves the selection empty.
        if (shuffle || selectedSlots.isEmpty()) {
            selectedSlots.clear();
            for (int i = 0; i < count; i ++) {
                int r = random.nextInt(slots.size());
                selectedSlots.add(slots.get(r));
            }
        }
        return selectedSlots;
    }

    private void fetchLikes(SlotsCallback callback) {
        // The user id is read when the request starts and is used as the cache key, so the reply
        // is stored under the user who asked for it. An error caches nothing, so the next load
        // retries.
        final long user_id = AccountsManager.getInstance().getCurrentUserId();
        Api.fetchMediaIds(user_id, new ResponseCallback<List<Long>>() {
            @Override public void onSuccess(List<Long> response) {
                likedIdsByUser.put(user_id, response);
                markLiked(response);
                callback.onLoaded(slots);
            }
            @Override public void onError(VolleyError error) {
                callback.onError();
            }
        });
    }

    private void sortById() {
        Collections.sort(slots, (slot1, slot2) -> {
            long id1 = slot1.getId();
            long id2 = slot2.getId();
            return (int) (id2 - id1);
        });
    }

    public void sortUnlikedFirst() {
        // Returns 1, 0 or -1 from the two liked flags, so only liked against unliked changes the
        // order. It is public so the screen can reorder after likes have changed the flags.
        Collections.sort(slots, (slot1, slot2) -> {
            int sorted = 0;
            sorted += slot1.isLiked() ? 1 : 0;
            sorted -= slot2.isLiked() ? 1 : 0;
            return sorted;
        });
    }

    public void likeSlot(MediaSlot slot) {
        // Slots with no ig_media_id are left untouched.
        if (slot.getIg_media_id() == null) return;
        final long user_id = AccountsManager.getInstance().getCurrentUserId();
        // The flag is set at once so the slot shows as liked. It is rolled back when the like call
        // reports a status, or when saving the like to the backend fails.
        slot.setLiked(true);
        InstagramHttpClient.getInstance().likeMedia(slot.getIg_media_id(), new ActionCallback() {
            @Override public void onResponse(StringResponse response) {
                Api.saveMediaLike(buildUserJson(slot.getId()), new ResponseCallback<JSONObject>() {
                    @Override public void onSuccess(JSONObject response) {
                        AppLogger.log(TAG, "Media liked. " + slot.getUser_name());
                        slot.setLikes_via_follow_cop(slot.getLikes_via_follow_cop() + 1);
                        // The id is added only if this user's likes are already cached; otherwise
                        // the next load fetches them fresh.
                        if (likedIdsByUser.get(user_id) != null) {
                            likedIdsByUser.get(user_id).add(slot.getId());
                        }
                    }
                    @Override public void onError(VolleyError error) {
                        AppLogger.log(TAG, "Media like error. " + slot.getUser_name());
                        slot.setLiked(false);
                    }
                });
            }
            @Override public void onStatus(int status) {
                slot.setLiked(false);
            }
        });
    }

    public void likeAll() {
        Analytics.logEvent("LIKE ALL SLOTS");
        // Makes up to 30 draws with replacement, so fewer than 30 distinct slots may be liked. A
        // slot liked by an earlier draw is skipped because likeSlot sets its flag immediately.
        // Example: with 10 slots it draws 10 times.
        int limit = 30;
        if (slots == null || slots.isEmpty()) return;
        if (slots.size() < 30) limit = slots.size();
        for (int i = 0; i < limit; i ++) {
            MediaSlot slot = randomSlot();
            if (!slot.isLiked()) likeSlot(slot);
        }
    }

    private MediaSlot randomSlot() {
        return slots.get(random.nextInt(slots.size()));
    }

    public JSONObject buildUserJson(long media_id) {
        JSONObject root = new JSONObject();
        try {
            root.put("user_id", AccountsManager.getInstance().getCurrentAccount().getUserId());
            root.put("profile_pic_url", AccountsManager.getInstance().getCurrentAccount().getProfilePicUrl());
            root.put("user_name", AccountsManager.getInstance().getCurrentAccount().getUsername());
            root.put("media_id", media_id);
        } catch (JSONException e) {}
        return root;
    }

    /**
     * onLoaded receives the manager's shared slots list; onError carries no detail.
     */
    public interface SlotsCallback {
        void onLoaded(List<MediaSlot> slots);
        void onError();
    }
}
