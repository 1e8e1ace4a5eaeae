package com.dalnera.followcop.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One follow slot of the user that is still running, an element of "CurrentFollowSlots" in the
 * stats response. Filled by Gson; the keys follow the follow-slot JSON.
 */
public class CurrentFollowSlot {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("user_id")
    @Expose
    private long userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("profile_pic_url")
    @Expose
    private String profilePicUrl;
    /**
     * Kept as the raw string from the response.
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
    @SerializedName("follow_count")
    @Expose
    private int followCount;
    @SerializedName("view_count")
    @Expose
    private int viewCount;
}
