/*
 * Sends the saved FCM token to the server for a user, and builds the intent extras (user id,
 * target screen) that NotificationHelper attaches to notification taps.
 */
package com.dalnera.followcop.notifications

import android.os.Bundle
import com.dalnera.followcop.api.Api
import com.dalnera.followcop.ui.ghost_followers.AppLogger
import com.dalnera.followcop.util.AppPreferences

object NotificationExtras {
    private val TAG =  "NOTIFICATION"

    fun sendFcmToken(userId: Long) {
        val token = AppPreferences.getInstance().getString("notification_token", null)
        // Does nothing until a token has been saved under notification_token.
        if (token != null) {
            AppLogger.log(TAG, "Sending FCM token to server.")
            Api.sendFcmToken(token, userId, null)
        }
    }

    fun buildExtras(notificationType: String, userId: Long?): Bundle {
        val bundle = Bundle()
        userId?.let { bundle.putLong("user_id", userId) }
        // Only the two slot types get a screen; any other type yields a bundle holding at most the
        // user id.
        when (notificationType) {
            "FOLLOW_SLOT" -> bundle.putString("screen", "follow_slot")
            "MEDIA_SLOT" -> bundle.putString("screen", "media_slot")
        }
        return bundle
    }
}
