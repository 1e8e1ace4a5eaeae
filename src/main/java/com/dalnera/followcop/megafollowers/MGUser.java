package com.dalnera.followcop.megafollowers;

/**
 * An account of the mega-followers feature, filled by Gson. The field names are the JSON keys.
 */
public class MGUser {

    private long user_id;
    private String username;
    private String profile_pic_url;
    private int followers_purchased;

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public int getFollowers_purchased() {
        return followers_purchased;
    }
}
