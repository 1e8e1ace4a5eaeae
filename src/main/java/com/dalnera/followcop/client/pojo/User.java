/*
 * Carries a listed user through Gson parsing, Android Parcels and FollowerStore rows. Because
 * equality is by pk, users from different pages and saved snapshots can be matched in lists and
 * sets even when their names differ.
 */
package com.dalnera.followcop.client.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An Instagram user as the API lists it (followers, following, likers, commenters). Field names
 * are the API's JSON keys. Equality and hash depend only on pk.
 */
public class User implements Parcelable {

    @SerializedName("pk")
    private long pk;
    @SerializedName("username")
    private String username;
    @SerializedName("full_name")
    private String full_name;
    @SerializedName("profile_pic_url")
    private String profile_pic_url;
    /**
     * Boxed so a missing key stays null rather than false. The Parcel writes it with writeValue to
     * keep that null.
     */
    @SerializedName("has_anonymous_profile_picture")
    private Boolean has_anonymous_profile_picture;
    /**
     * Epoch millis of the unfollow, set from the database only; not part of the JSON or Parcel.
     */
    private transient long unfollowedTimestamp;

    public User() {
    }

    /**
     * FollowerStore uses this constructor for loaded rows; has_anonymous_profile_picture stays
     * null and the unfollow time 0.
     */
    public User(String fullName, long pk, String profilePicUrl, String username) {
        this.full_name = fullName;
        this.pk = pk;
        this.profile_pic_url = profilePicUrl;
        this.username = username;
    }

    public long getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    /**
     * Null when the key was absent.
     */
    public Boolean getHas_anonymous_profile_picture() {
        return has_anonymous_profile_picture;
    }

    public void setUnfollowedTimestamp(long unfollowedTimestamp) {
        this.unfollowedTimestamp = unfollowedTimestamp;
    }

    /**
     * The unfollow time as ISO-8601 UTC, e.g. "2018-03-01T09:30:00Z".
     */
    public String getUnfollowedTimestamp() {
        // A new formatter is made on every call because SimpleDateFormat isn't thread-safe. An
        // unset time of 0 formats as the start of the epoch.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(unfollowedTimestamp));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means a subclass instance never equals a plain User.
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Only pk counts: two objects with the same pk are equal even if their username or picture
        // differ.
        return pk == user.pk;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits together, as Long.hashCode does: pk (1L << 32) | 1 gives
        // 0x100000000 after the XOR, which becomes 0 when cast to int.
        return (int) (pk ^ (pk >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the read order in User(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.pk);
        dest.writeString(this.username);
        dest.writeString(this.full_name);
        dest.writeString(this.profile_pic_url);
        // writeValue tags the type, so a null Boolean survives the round trip; readValue below
        // reads that tag.
        dest.writeValue(this.has_anonymous_profile_picture);
    }

    protected User(Parcel in) {
        this.pk = in.readLong();
        this.username = in.readString();
        this.full_name = in.readString();
        this.profile_pic_url = in.readString();
        // Fields are read in the same order writeToParcel wrote them, ending with the tagged
        // Boolean.
        this.has_anonymous_profile_picture = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild Users from a Parcel, e.g. from Intent extras or saved state.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
