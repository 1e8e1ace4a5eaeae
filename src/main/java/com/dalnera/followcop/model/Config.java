/*
 * Holds feature switches, ad settings and update rules read from one JSON object. fromJson reads
 * each flag with optBoolean and a fixed default, so a missing key, or a value that is neither a
 * boolean nor a "true"/"false" string, falls back to that default instead of throwing. The nested
 * ForceUpdate is built from the "force_update" sub-object. The ad list is decoded by Gson from the
 * "ads" array. The setters let callers change any value after parsing, and no value is checked.
 */
package com.dalnera.followcop.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Config {

    private boolean mFullScreenAdsEnabled;
    private boolean mMegaFollowersEnabled;
    private boolean admobAdsEnabled;
    private boolean startappAdsEnabled;
    private ForceUpdate forceUpdate;
    private boolean shuffleFollowSlot;
    private boolean shuffleMediaSlot;
    private boolean profileVisitorEnabled;
    private boolean alarmNotificationEnabled;
    private boolean languageDisabled;
    private boolean slotsV2Api;
    /**
     * Stays null on a Config made with new Config() until setAds is called; after fromJson it
     * always holds a list.
     */
    private List<Ad> ads;

    /**
     * Defaults are not uniform: full-screen ads, AdMob ads, alarm notifications and the v2 slot
     * API default to true, and every other flag defaults to false. For example, {} gives
     * isFullScreenAdsEnabled() true and isMegaFollowersEnabled() false. jsonObject must not be
     * null, because the first optBoolean call would throw.
     */
    public static Config fromJson(JSONObject jsonObject) {
        Config config = new Config();
        config.setFullScreenAdsEnabled(jsonObject.optBoolean("full_screen_ads", true));
        config.setMegaFollowersEnabled(jsonObject.optBoolean("mega_followers_enabled", false));
        config.setStartappAdsEnabled(jsonObject.optBoolean("start_app_ad", false));
        config.setAdmobAdsEnabled(jsonObject.optBoolean("admob_ad", true));
        config.setShuffleFollowSlot(jsonObject.optBoolean("shuffle_follow_slot", false));
        config.setShuffleMediaSlot(jsonObject.optBoolean("shuffle_media_slot", false));
        config.setProfileVisitorEnabled(jsonObject.optBoolean("profile_visitor_enabled", false));
        config.setAlarmNotificationEnabled(jsonObject.optBoolean("alarm_notification_enabled", true));
        config.setLanguageDisabled(jsonObject.optBoolean("disable_language", false));
        config.setSlotsV2Api(jsonObject.optBoolean("slot_v2_api", true));
        // optJSONObject returns null when the key is absent or is not an object;
        // ForceUpdate.fromJson turns that into all defaults, so getForceUpdate() is non-null after
        // fromJson.
        config.setForceUpdate(ForceUpdate.fromJson(jsonObject.optJSONObject("force_update")));
        config.setAds(parseAds(jsonObject));
        return config;
    }

    /**
     * Falls back to an empty list when there is no "ads" key or when decoding fails, so callers
     * can iterate the result without a null check.
     */
    private static List<Ad> parseAds(JSONObject jsonObject) {
        List<Ad> ads;
        if (jsonObject.has("ads")) {
            try {
                // The anonymous TypeToken subclass keeps the List<Ad> element type at runtime, so
                // Gson builds Ad objects rather than generic maps. getJSONArray throws when "ads"
                // is not an array, and Gson throws on elements it cannot map; the catch below
                // covers both.
                ads = new Gson().fromJson(jsonObject.getJSONArray("ads").toString(), new TypeToken<List<Ad>>(){}.getType());
            } catch (Exception ex) {
                ads = new ArrayList<>();
            }
        } else {
            ads = new ArrayList<>();
        }
        return ads;
    }

    public boolean isLanguageDisabled() {
        return languageDisabled;
    }

    public void setLanguageDisabled(boolean languageDisabled) {
        this.languageDisabled = languageDisabled;
    }

    public boolean isSlotsV2Api() {
        return slotsV2Api;
    }

    public void setSlotsV2Api(boolean slotsV2Api) {
        this.slotsV2Api = slotsV2Api;
    }

    public boolean isAlarmNotificationEnabled() {
        return alarmNotificationEnabled;
    }

    public void setAlarmNotificationEnabled(boolean alarmNotificationEnabled) {
        this.alarmNotificationEnabled = alarmNotificationEnabled;
    }

    public boolean isProfileVisitorEnabled() {
        return profileVisitorEnabled;
    }

    public void setProfileVisitorEnabled(boolean profileVisitorEnabled) {
        this.profileVisitorEnabled = profileVisitorEnabled;
    }

    public boolean isFullScreenAdsEnabled() {
        return mFullScreenAdsEnabled;
    }

    public void setFullScreenAdsEnabled(boolean fullScreenAdsEnabled) {
        this.mFullScreenAdsEnabled = fullScreenAdsEnabled;
    }

    public boolean isMegaFollowersEnabled() {
        return mMegaFollowersEnabled;
    }

    public void setMegaFollowersEnabled(boolean megaFollowersEnabled) {
        this.mMegaFollowersEnabled = megaFollowersEnabled;
    }

    public boolean isStartappAdsEnabled() {
        return startappAdsEnabled;
    }

    public void setStartappAdsEnabled(boolean startappAdsEnabled) {
        this.startappAdsEnabled = startappAdsEnabled;
    }

    public boolean isAdmobAdsEnabled() {
        return admobAdsEnabled;
    }

    public void setAdmobAdsEnabled(boolean admobAdsEnabled) {
        this.admobAdsEnabled = admobAdsEnabled;
    }

    public ForceUpdate getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(ForceUpdate forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isShuffleMediaSlot() {
        return shuffleMediaSlot;
    }

    public void setShuffleMediaSlot(boolean shuffleMediaSlot) {
        this.shuffleMediaSlot = shuffleMediaSlot;
    }

    public boolean isShuffleFollowSlot() {
        return shuffleFollowSlot;
    }

    public void setShuffleFollowSlot(boolean shuffleFollowSlot) {
        this.shuffleFollowSlot = shuffleFollowSlot;
    }

    /**
     * Returns the stored list itself, so a caller that edits it also changes this Config.
     */
    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    /**
     * Its fields have no setters and are package-private, so outside this package the values come
     * only from fromJson.
     */
    public static class ForceUpdate {
        boolean enabled;
        boolean softEnabled;
        int version;

        public static ForceUpdate fromJson(@Nullable JSONObject json) {
            ForceUpdate forceUpdate = new ForceUpdate();
            // Replacing null with an empty object makes every opt call below return its default:
            // enabled false, softEnabled false, version 1.
            if (json == null) json = new JSONObject();
            forceUpdate.enabled = json.optBoolean("enabled", false);
            forceUpdate.softEnabled = json.optBoolean("soft_enabled", false);
            // optInt coerces numbers and numeric strings by truncating, so 3.7 or "3" give 3; a
            // non-numeric value gives the default 1.
            forceUpdate.version = json.optInt("version", 1);
            return forceUpdate;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getVersion() {
            return version;
        }

        public boolean isSoftEnabled() {
            return softEnabled;
        }
    }
}
