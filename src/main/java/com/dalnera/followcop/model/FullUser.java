/*
 * Plain holder of profile fields. Their public snake_case names match JSON keys, so a
 * reflection-based JSON mapper can fill it without annotations. It has no methods. Absent keys
 * leave numbers at 0, booleans false and strings null.
 */
package com.dalnera.followcop.model;

/**
 * Full user info
 */


public class FullUser {
    public int follower_count;
    public boolean has_chaining;
    public String full_name;
    public String username;
    public String biography;
    /**
     * A String, so a numeric key arrives as its text.
     */
    public String pk;
    public String external_url;
    public int following_count;
    public int media_count;
    public String profile_pic_url;
    public String profile_pic_id;
    public boolean is_private;
    public boolean is_verified;
    public boolean is_business;
    public int usertags_count;
    public boolean is_needy;
    public boolean auto_expand_chaining;
    public boolean is_profile_action_needed;
    public boolean can_boost_post;
    public boolean can_see_organic_insights;
    public boolean show_insights_terms;
    public boolean can_convert_to_business;
    public boolean has_anonymous_profile_picture;
    public boolean usertag_review_enabled;
    public boolean include_direct_blacklist_status;
    public int geo_media_count;
}
