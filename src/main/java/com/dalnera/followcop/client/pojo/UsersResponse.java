/*
 * Gson model of a followers or following page. getUsersPage returns one even for failed pages,
 * with users null and the HTTP status in responseCode.
 */
package com.dalnera.followcop.client.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a followers or following list. next_max_id is null on the last page. The response
 * code is the HTTP status, set by the client rather than read from the JSON.
 */
public class UsersResponse {

    @SerializedName("users")
    private List<User> users;
    @SerializedName("next_max_id")
    private String next_max_id;
    /**
     * Transient, so Gson neither reads nor writes it; it stays 0 until the client sets it.
     */
    private transient int responseCode;

    public List<User> getUsers() {
        return users;
    }

    public String getNext_max_id() {
        return next_max_id;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
