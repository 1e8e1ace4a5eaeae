package com.dalnera.followcop.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One in-house ad card shown under the accounts list, filled by Gson from an element of the
 * config's "ads" array.
 */
public class Ad {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("subtitle")
    @Expose
    private String subtitle;
    @SerializedName("action_text")
    @Expose
    private String actionText;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Opened when the action text is tapped.
     */
    @SerializedName("action_url")
    @Expose
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActionText() {
        return actionText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
