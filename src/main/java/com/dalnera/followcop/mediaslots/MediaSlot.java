package com.dalnera.followcop.mediaslots;

/**
 * Another user's booked post that the current user can like, an element of "MediaList". Filled by
 * Gson; the field names are the JSON keys, except liked.
 */
public class MediaSlot {

    private long id;
    private String ig_media_id;
    private String user_name;
    private String media_url;
    private String profile_pic_url;
    private int likes_via_follow_cop;
    /**
     * ISO-8601 text as sent by the backend.
     */
    private String booking_time;
    /**
     * Local state: whether the current user has liked this post. Not read from or written to JSON.
     */
    private transient boolean liked;

    public long getId() {
        return id;
    }

    public String getIg_media_id() {
        return ig_media_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public int getLikes_via_follow_cop() {
        return likes_via_follow_cop;
    }

    public void setLikes_via_follow_cop(int likes_via_follow_cop) {
        this.likes_via_follow_cop = likes_via_follow_cop;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
