/*
 * Holds one shoutout slot: the advertised user's id, names and picture URL, whether the current
 * user follows them, and the follow and view counts. The fields use underscore names, while the
 * accessors use camel case. profile_pic_url has a getter but no setter.
 */
package com.dalnera.followcop.globalshoutout;

public class Slot {

    private long id;
    private String full_name;
    private long user_id;
    private String profile_pic_url;
    private String user_name;
    /**
     * The adapters overwrite this flag on every bind from the current user's following list and
     * set it to true when the follow button is tapped.
     */
    private boolean following;
    /**
     * Shown as a plain number in the grid cell and in the stats dialog, as is view_count.
     */
    private int follow_count;
    private int view_count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFullname() {
        return full_name;
    }

    public void setFullname(String fullname) {
        this.full_name = fullname;
    }

    public long getUserId() {
        return user_id;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public String getProfilePicUrl() {
        return profile_pic_url;
    }

    public String getUsername() {
        return user_name;
    }

    public void setUsername(String username) {
        this.user_name = username;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getFollowCount() {
        return follow_count;
    }

    public void setFollowCount(int followCount) {
        this.follow_count = followCount;
    }

    public int getViewCount() {
        return view_count;
    }

    public void setViewCount(int viewCount) {
        this.view_count = viewCount;
    }
}
