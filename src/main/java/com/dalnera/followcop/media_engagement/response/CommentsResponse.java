/*
 * Gson model of a comments reply; getComments returns the parsed list, or null when the JSON has
 * no comments key.
 */
package com.dalnera.followcop.media_engagement.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsResponse {

    @SerializedName("comments")
    @Expose
    private List<CommentItem> comments = null;

    public List<CommentItem> getComments() {
        return comments;
    }
}
