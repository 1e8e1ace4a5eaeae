/*
 * Gson model of one feed page. Callers pass next_max_id back as the maxId of getUserFeed to fetch
 * the next page.
 */
package com.dalnera.followcop.client.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's feed. next_max_id is null on the last page.
 */
public class UserFeedResponse {

    @SerializedName("items")
    private List<Item> items = new ArrayList<>();
    @SerializedName("next_max_id")
    private String next_max_id;

    /**
     * A mutable list; empty, not null, when the page has no "items" key.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getNext_max_id() {
        return next_max_id;
    }
}
