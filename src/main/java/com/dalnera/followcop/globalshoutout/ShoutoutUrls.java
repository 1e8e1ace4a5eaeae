/*
 * Builds endpoint URLs by appending a path and query parameters to baseUrl. Tagged endpoints pass
 * through withTagId, which opens the query string with tagId, so any user_id added after it is
 * joined with &. Untagged per-user endpoints put user_id straight after ?. For example
 * getMediaLikedByUserUrl(42) yields baseUrl, then /GetMediaLikedByUser, the tagId parameter and
 * &user_id=42.
 */
package com.dalnera.followcop.globalshoutout;

public class ShoutoutUrls {

    /**
     * Public and mutable, and read on every call, so changing it affects every URL built
     * afterwards.
     */
    public static String baseUrl = "https://api.shoutout.example";

    /**
     * Adds the first query parameter with ?, so it must be applied before any other parameter is
     * added.
     */
    private static String withTagId(String url) {
        return url + "?tagId=" + "YOUR_TAG_ID";
    }

    public static String getSubscribedUsersUrl() {
        return withTagId(baseUrl + "/SubscribedUsers");
    }

    public static String getBookSlotUrl() {
        return withTagId(baseUrl + "/BookSlot");
    }

    public static String getPrivacyPolicyUrl() {
        return baseUrl + "/PrivacyPolicy";
    }

    public static String getMegaAccountUrl() {
        return baseUrl + "/megaaccount";
    }

    /**
     * The id is appended as plain decimal digits, with no encoding step.
     */
    public static String getLiveFeedUrl(long userId) {
        return baseUrl + "/livefeed?user_id=" + userId;
    }

    public static String getMegaFollowedUrl() {
        return baseUrl + "/megafollowed";
    }

    public static String getMegaPurchasedUrl() {
        return baseUrl + "/megapurchased";
    }

    public static String getUpdateCoinsUrl() {
        return baseUrl + "/updateCoins";
    }

    public static String getOrderStatusUrl(long userId) {
        return baseUrl + "/orderstatus?user_id=" + userId;
    }

    public static String getSubscribedMediaUrl() {
        return withTagId(baseUrl + "/SubscribedMedia");
    }

    public static String getBookMediaSlotUrl() {
        return withTagId(baseUrl + "/BookMediaSlot");
    }

    public static String getSaveMediaLikedByUserDetailsUrl() {
        return withTagId(baseUrl + "/SaveMediaLikedByUserDetails");
    }

    public static String getMediaLikedByUserUrl(long userId) {
        return withTagId(baseUrl + "/GetMediaLikedByUser") + "&user_id=" + userId;
    }

    public static String getUpdateFollowCountUrl() {
        return withTagId(baseUrl + "/UpdateFollowCount");
    }

    public static String getUserMediaLikesStatsUrl(long userId) {
        return withTagId(baseUrl + "/UserMediaLikesStats") + "&user_id=" + userId;
    }

    public static String getRegisterDeviceUrl() {
        return withTagId(baseUrl + "/RegisterDevice");
    }

    public static String getSaveProfileVisitorUrl() {
        return withTagId(baseUrl + "/ProfileVisitor/Save");
    }

    public static String getProfileVisitorsUrl(long userId) {
        return withTagId(baseUrl + "/ProfileVisitor/GetVisitors") + "&user_id=" + userId;
    }
}
