/*
 * Gson-mapped statistics for one user: counters plus the lists of current media and follow slots,
 * stored under the capitalized keys "CurrentMediaSlots" and "CurrentFollowSlots". Each list stays
 * null, not empty, when its key is absent from the JSON, so callers must check for null before
 * iterating. Elements of the media list decode through CurrentMediaSlot's own @SerializedName
 * bindings.
 */
package com.dalnera.followcop.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyStats {

    @SerializedName("user_id")
    @Expose
    private long userId;
    /**
     * The counters are ints, so a JSON number beyond int range makes Gson throw when decoding.
     */
    @SerializedName("follow_cop_total_likes")
    @Expose
    private int followCopTotalLikes;
    @SerializedName("last_slot_likes")
    @Expose
    private int lastSlotLikes;
    @SerializedName("total_view_count")
    @Expose
    private int totalViewCount;
    @SerializedName("total_followers_count")
    @Expose
    private int totalFollowersCount;
    /**
     * Gson matches key names exactly, so only the capitalized form binds; a lowercase
     * "currentMediaSlots" would leave this null.
     */
    @SerializedName("CurrentMediaSlots")
    @Expose
    private List<CurrentMediaSlot> currentMediaSlots = null;
    @SerializedName("CurrentFollowSlots")
    @Expose
    private List<CurrentFollowSlot> currentFollowSlots = null;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getFollowCopTotalLikes() {
        return followCopTotalLikes;
    }

    public void setFollowCopTotalLikes(int followCopTotalLikes) {
        this.followCopTotalLikes = followCopTotalLikes;
    }

    public int getLastSlotLikes() {
        return lastSlotLikes;
    }

    public void setLastSlotLikes(int lastSlotLikes) {
        this.lastSlotLikes = lastSlotLikes;
    }

    public int getTotalViewCount() {
        return totalViewCount;
    }

    public void setTotalViewCount(int totalViewCount) {
        this.totalViewCount = totalViewCount;
    }

    public int getTotalFollowersCount() {
        return totalFollowersCount;
    }

    public void setTotalFollowersCount(int totalFollowersCount) {
        this.totalFollowersCount = totalFollowersCount;
    }

    public List<CurrentMediaSlot> getCurrentMediaSlots() {
        return currentMediaSlots;
    }

    public void setCurrentMediaSlots(List<CurrentMediaSlot> currentMediaSlots) {
        this.currentMediaSlots = currentMediaSlots;
    }

    public List<CurrentFollowSlot> getCurrentFollowSlots() {
        return currentFollowSlots;
    }

    public void setCurrentFollowSlots(List<CurrentFollowSlot> currentFollowSlots) {
        this.currentFollowSlots = currentFollowSlots;
    }
}
