/*
 * Account record passed between Android components as a Parcelable and saved as a JSON string.
 * Instances come from the Builder, from fromJSON or from a Parcel. toJson and fromJSON round-trip
 * over the same keys, with cookies turned to and from a string by AppUtils. equals and hashCode
 * use only userId, so two records for the same user match even when other fields differ.
 * followersGained is never written to JSON or a Parcel, so it reads back as 0.
 */
package com.dalnera.followcop.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.dalnera.followcop.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount implements Parcelable {

    private long userId;
    private int follower_count;
    private int following_count;
    private int media_count;
    private String bio;
    private String username;
    private String fullname;
    private String profilePicUrl;
    private String uuid;
    private List<Cookie> cookies;
    private int followersGained;

    /**
     * Copies the builder's values by reference, so the cookie list is shared with the Builder, not
     * duplicated. followersGained is not set here and starts at 0.
     */
    public MyAccount(Builder builder) {
        this.userId = builder.userId;
        this.username = builder.username;
        this.fullname = builder.fullname;
        this.profilePicUrl = builder.profilePicUrl;
        this.uuid = builder.uuid;
        this.cookies = builder.cookies;
        this.follower_count = builder.follower_count;
        this.following_count = builder.following_count;
        this.media_count = builder.media_count;
        this.bio = builder.bio;
    }

    /**
     * my must not be null. org.json drops a key whose value is null, so a null username produces
     * no "username" key, and fromJSON later reads it back as "". Any JSONException is swallowed
     * and the partly filled object is returned, so the result is never null.
     */
    @NonNull
    public static JSONObject toJson(MyAccount my) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", my.getUserId());
            jsonObject.put("username", my.getUsername());
            jsonObject.put("fullname", my.getFullname());
            jsonObject.put("profilePic", my.getProfilePicUrl());
            jsonObject.put("uuid", my.getUuid());
            // Cookies are stored as one string, not a nested array; fromJSON reads them back
            // through deserializeCookies, with "{}" when the key is absent.
            jsonObject.put("cookies", AppUtils.serializeCookies(my.getCookies()));
            jsonObject.put("follower_count", my.getFollower_count());
            jsonObject.put("following_count", my.getFollowing_count());
            jsonObject.put("media_count", my.getMedia_count());
            jsonObject.put("bio", my.getBio());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * userId is the only required key: getLong throws when it is missing or not numeric, and the
     * method then returns null, as it does for malformed text. Other keys fall back to "" for
     * strings, 0 for counts and "{}" for cookies. Example: {"userId":"42"} gives userId 42,
     * because getLong coerces the numeric string, and username "".
     */
    public static MyAccount fromJSON(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return new MyAccount.Builder(jsonObject.getLong("userId"))
                    .username(jsonObject.optString("username", ""))
                    .fullname(jsonObject.optString("fullname", ""))
                    .profilePic(jsonObject.optString("profilePic", ""))
                    .uuid(jsonObject.optString("uuid", ""))
                    .cookies(AppUtils.deserializeCookies(jsonObject.optString("cookies", "{}")))
                    .followerCount(jsonObject.optInt("follower_count", 0))
                    .followingCount(jsonObject.optInt("following_count", 0))
                    .mediaCount(jsonObject.optInt("media_count", 0))
                    .bio(jsonObject.optString("bio", ""))
                    .build();
        } catch (JSONException ignored) {
        }
        // Reached only after a parse failure, so callers must check for null.
        return null;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getMedia_count() {
        return media_count;
    }

    public void setMedia_count(int media_count) {
        this.media_count = media_count;
    }

    public int getFollowersGained() {
        return followersGained;
    }

    public void setFollowersGained(int followersGained) {
        this.followersGained = followersGained;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a plain MyAccount, even
     * with the same userId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyAccount myAccount = (MyAccount) o;

        return userId == myAccount.userId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing the high and low halves, consistent with
        // equals. Example: userId (1L << 32) | 5 gives 1 ^ 5 = 4.
        return (int) (userId ^ (userId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order exactly: a long, four
     * strings, the cookie list, three ints, then bio. A new field has to go at the same position
     * in both. followersGained is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.username);
        dest.writeString(this.fullname);
        dest.writeString(this.profilePicUrl);
        dest.writeString(this.uuid);
        // writeList writes each cookie with Parcel.writeValue, so every element must be a type
        // Parcel can marshal, such as Parcelable or Serializable, or this call throws.
        dest.writeList(this.cookies);
        dest.writeInt(this.follower_count);
        dest.writeInt(this.following_count);
        dest.writeInt(this.media_count);
        dest.writeString(this.bio);
    }

    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<MyAccount> CREATOR = new Parcelable.Creator<MyAccount>() {
        @Override
        public MyAccount createFromParcel(Parcel source) {
            return new MyAccount(source);
        }

        @Override
        public MyAccount[] newArray(int size) {
            return new MyAccount[size];
        }
    };

    /**
     * A new list is created first because readList fills an existing list. Cookie's class loader
     * is used to resolve the element classes.
     */
    protected MyAccount(Parcel in) {
        this.userId = in.readLong();
        this.username = in.readString();
        this.fullname = in.readString();
        this.profilePicUrl = in.readString();
        this.uuid = in.readString();
        this.cookies = new ArrayList<>();
        in.readList(this.cookies, Cookie.class.getClassLoader());
        this.follower_count = in.readInt();
        this.following_count = in.readInt();
        this.media_count = in.readInt();
        this.bio = in.readString();
    }

    /**
     * Only userId is required, through the constructor. Each setter returns this for chaining.
     * Fields never set stay null or 0, and build() does no checks.
     */
    public static class Builder {

        private long userId;
        private int follower_count;
        private int following_count;
        private int media_count;
        private String bio;
        private String username;
        private String fullname;
        private String profilePicUrl;
        private String uuid;
        private List<Cookie> cookies;

        public Builder(long user_id) {
            this.userId = user_id;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder fullname(String fullname) {
            this.fullname = fullname;
            return this;
        }

        public Builder profilePic(String profilePic) {
            this.profilePicUrl = profilePic;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder cookies(List<Cookie> cookies) {
            this.cookies = cookies;
            return this;
        }

        public Builder bio(String bio) {
            this.bio = bio;
            return this;
        }

        public Builder followerCount(int follower_count) {
            this.follower_count = follower_count;
            return this;
        }

        public Builder followingCount(int following_count) {
            this.following_count = following_count;
            return this;
        }

        public Builder mediaCount(int media_count) {
            this.media_count = media_count;
            return this;
        }

        public MyAccount build() {
            return new MyAccount(this);
        }
    }
}
