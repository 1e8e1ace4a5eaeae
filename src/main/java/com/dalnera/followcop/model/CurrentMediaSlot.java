/*
 * Gson-mapped record of one media slot, used as an element of MyStats' "CurrentMediaSlots" list.
 * Each field is bound by @SerializedName to its snake_case JSON key. @Expose matters only when the
 * Gson instance is built with excludeFieldsWithoutExposeAnnotation, and every field here carries
 * it. Keys missing from the JSON leave numbers at 0 and strings at null. The getters and setters
 * only read and write the fields.
 */
package com.dalnera.followcop.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentMediaSlot {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * A long, unlike id, so large user ids decode; a value beyond int range in "id" makes Gson
     * throw instead.
     */
    @SerializedName("user_id")
    @Expose
    private long userId;
    /**
     * Stored as a String; Gson also accepts a numeric JSON value here and keeps its text as
     * written.
     */
    @SerializedName("ig_media_id")
    @Expose
    private String igMediaId;
    @SerializedName("media_url")
    @Expose
    private String mediaUrl;
    @SerializedName("total_likes")
    @Expose
    private int totalLikes;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Kept as the raw JSON string with no parsing here, so any date handling is left to the
     * caller.
     */
    @SerializedName("booking_time")
    @Expose
    private String bookingTime;
    @SerializedName("purchase_id")
    @Expose
    private String purchaseId;
    @SerializedName("slot_time")
    @Expose
    private int slotTime;
    /**
     * Held separately from totalLikes, and nothing here relates the two counts.
     */
    @SerializedName("likes_via_follow_cop")
    @Expose
    private int likesViaFollowCop;
    @SerializedName("profile_pic_url")
    @Expose
    private String profilePicUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public int getSlotTime() {
        return slotTime;
    }

    public void setSlotTime(int slotTime) {
        this.slotTime = slotTime;
    }

    public int getLikesViaFollowCop() {
        return likesViaFollowCop;
    }

    public void setLikesViaFollowCop(int likesViaFollowCop) {
        this.likesViaFollowCop = likesViaFollowCop;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getIgMediaId() {
        return igMediaId;
    }

    public void setIgMediaId(String igMediaId) {
        this.igMediaId = igMediaId;
    }
}
