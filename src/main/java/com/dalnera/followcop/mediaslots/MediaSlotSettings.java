/*
 * Holds what a slot purchase needs: the source string in a static field, and the chosen day count
 * and media item in app preferences, with the item stored as Gson JSON. buildPurchaseJson reads
 * these back, together with the current account, to form the purchase request body. saveDays and
 * saveSlotMedia must therefore run before it.
 */
package com.dalnera.followcop.mediaslots;

import com.google.gson.Gson;
import com.dalnera.followcop.client.pojo.Item;
import com.dalnera.followcop.manager.AccountsManager;
import com.dalnera.followcop.util.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSlotSettings {
    /**
     * Kept only in memory, so after a process restart it is null again, unlike the days and media.
     */
    private static String source = null;

    public static String getSource() {
        return source;
    }

    public static void setSource(String source) {
        MediaSlotSettings.source = source;
    }

    public static JSONObject buildPurchaseJson(String purchase_id) {
        JSONObject root = new JSONObject();
        try {
            root.put("user_id", AccountsManager.getInstance().getCurrentAccount().getUserId());
            // Each getSlotMedia call re-reads and re-parses the stored JSON rather than caching
            // the Item.
            root.put("media_url", getSlotMedia().getImageUrl());
            root.put("total_likes", getSlotMedia().getLike_count());
            root.put("user_name", AccountsManager.getInstance().getCurrentAccount().getUsername());
            root.put("profile_pic_url", AccountsManager.getInstance().getCurrentAccount().getProfilePicUrl());
            root.put("purchase_id", purchase_id);
            root.put("slot_time", getDays());
            root.put("ig_media_id", getSlotMedia().getId());
        } catch (JSONException e) {}
        return root;
    }

    public static void saveDays(int days) {
        AppPreferences.getInstance().putInt("media_slot_days", days);
    }

    public static void saveSlotMedia(Item media) {
        String json = new Gson().toJson(media);
        AppPreferences.getInstance().putString("media_slot_media", json);
    }

    private static int getDays() {
        // Defaults to 1 day when nothing has been saved.
        return AppPreferences.getInstance().getInt("media_slot_days", 1);
    }

    private static Item getSlotMedia() {
        String json = AppPreferences.getInstance().getString("media_slot_media", "{}");
        return new Gson().fromJson(json, Item.class);
    }

    public static String getLikesKey() {
        // Maps 7 to likes_7 and 3 to likes_3; every other value, including the default 1, maps to
        // likes_1.
        return (getDays() == 7) ? "likes_7" : (getDays() == 3) ? "likes_3" : "likes_1";
    }
}
