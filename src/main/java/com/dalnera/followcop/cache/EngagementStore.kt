/*
 * Declares storage for per-owner counts of likes and comments, keyed by user. A helper flattens
 * one user's count into a ContentValues row.
 */
package com.dalnera.followcop.cache

import android.content.ContentValues
import com.dalnera.followcop.client.pojo.User

interface EngagementStore {

    fun saveEngagements(likeCounts: Map<User, Int>, commentsCounts: Map<User, Int>, ownerId: Long): Boolean

    fun getLikeCounts(ownerId: Long): Map<User, Int>

    fun getCommentCounts(ownerId: Long): Map<User, Int>

    fun clearEngagements(ownerId: Long)

    companion object VALUES_BUILDER {
        // Builds one row from the user's pk, full name, username, picture URL, the count, the
        // caller's engagement type and the owner id. The owner id lets rows for several accounts
        // share storage.
        fun toContentValues(user: User, engagementCount: Int, engagementType: String, ownerId: Long): ContentValues {
            val values = ContentValues()
            values.put("pk", user.pk)
            values.put("fullname", user.full_name)
            values.put("username", user.username)
            values.put("profile_pic_url", user.profile_pic_url)

            values.put("engagement_count", engagementCount)
            values.put("engagement_type", engagementType)

            values.put("owner_id", ownerId)
            return values
        }
    }
}
