/*
 * Gson model for one profile visitor, sent by saveProfileVisitor with visitor_ key names. Equality
 * and hashing use only visitorId, so two visitors with the same id but different names are equal
 * and collapse into one entry in hash-based collections.
 */
package com.dalnera.followcop.visitor;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

public class Visitor {
    @SerializedName("visitor_id")
    @Expose
    private long visitorId;

    @SerializedName("visitor_full_name")
    @Expose
    private String fullName;

    @SerializedName("visitor_user_name")
    @Expose
    private String userName;

    @SerializedName("visitor_profile_pic_url")
    @Expose
    private String profilePicUrl;

    /**
     * There is no getter, so the id is visible only through equals, hashCode and the JSON output.
     */
    public void setVisitorId(long visitorId) {
        this.visitorId = visitorId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Visitor visitor = (Visitor) o;
        return visitorId == visitor.visitorId;
    }

    /**
     * Objects.hash needs API 19, which is KitKat. The fallback hashes a one-element array of the
     * boxed id, which gives the same value: for id 5 both return 31 + 5 = 36.
     */
    @Override
    public int hashCode() {
        int hash;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hash = Objects.hash(visitorId);
        } else {
            hash = Arrays.hashCode(new Long[]{visitorId});
        }

        return hash;
    }
}
