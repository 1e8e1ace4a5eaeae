/*
 * Gson model of a feed post. The nested image classes exist only so getImageUrl can reach the
 * first candidate's URL.
 */
package com.dalnera.followcop.client.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post of a user's feed (an element of the feed's "items").
 */
public class Item {

    @SerializedName("id")
    private String id;
    @SerializedName("like_count")
    private int like_count;
    @SerializedName("image_versions2")
    private ImageVersions image_versions2;

    public String getId() {
        return id;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * URL of the first image candidate (the largest one the API lists), or null when there is
     * none.
     */
    public String getImageUrl() {
        if (image_versions2 == null || image_versions2.candidates == null
                || image_versions2.candidates.isEmpty()) {
            return null;
        }
        return image_versions2.candidates.get(0).url;
    }

    static class ImageVersions {
        /**
         * Null when the key is absent, which getImageUrl checks before reading the first element.
         */
        @SerializedName("candidates")
        List<Candidate> candidates;
    }

    static class Candidate {
        @SerializedName("url")
        String url;
    }
}
