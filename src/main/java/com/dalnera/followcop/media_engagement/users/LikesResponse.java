/*
 * Gson model of a likes reply: the users who liked, read from the key users, and null if that key
 * is absent or null.
 */
package com.dalnera.followcop.media_engagement.users;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalnera.followcop.client.pojo.User;

import java.util.List;

public class LikesResponse {

    @SerializedName("users")
    @Expose
    private List<User> users = null;

    public List<User> getUsers() {
        return users;
    }

}
