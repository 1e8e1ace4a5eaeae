/*
 * Gson model for one comment, holding only its author as a User read from the JSON key user.
 */
package com.dalnera.followcop.media_engagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalnera.followcop.client.pojo.User;

public class CommentItem {

    @SerializedName("user")
    @Expose
    private User user;

    public User getUser() {
        return user;
    }

}
