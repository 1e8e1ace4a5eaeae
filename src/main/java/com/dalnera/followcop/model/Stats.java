/*
 * Holds the same five counters as MyStats, without the slot lists. Field names equal the
 * snake_case JSON keys, so a reflection mapper binds them by name without annotations. Unset
 * counters read as 0.
 */
package com.dalnera.followcop.model;

public class Stats {
    private long user_id;
    private int total_view_count;
    private int follow_cop_total_likes;
    private int last_slot_likes;
    private int total_followers_count;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getFollow_cop_total_likes() {
        return follow_cop_total_likes;
    }

    public void setFollow_cop_total_likes(int follow_cop_total_likes) {
        this.follow_cop_total_likes = follow_cop_total_likes;
    }

    public int getLast_slot_likes() {
        return last_slot_likes;
    }

    public void setLast_slot_likes(int last_slot_likes) {
        this.last_slot_likes = last_slot_likes;
    }

    public int getTotal_view_count() {
        return total_view_count;
    }

    public void setTotal_view_count(int total_view_count) {
        this.total_view_count = total_view_count;
    }

    public int getTotal_followers_count() {
        return total_followers_count;
    }

    public void setTotal_followers_count(int total_followers_count) {
        this.total_followers_count = total_followers_count;
    }

    /**
     * A non-static inner class with no members, so an instance can only be made through an
     * enclosing Stats object, as in stats.new MyFollowSlot().
     */
    public class MyFollowSlot {

    }

}
