/*
 * Turns a push data map into a posted system notification and sets up the Android O channels it is
 * posted to. showNotification reads title, message, type, action text, user id and uri from the
 * map, picks a channel from the type, attaches a tap intent and an optional action button that
 * both open MyAccountsActivity, posts it and logs the event. createNotificationChannels must run
 * before posting on Android O and later, or the channel ids will not exist.
 */
package com.dalnera.followcop.notifications

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.dalnera.followcop.App
import com.dalnera.followcop.R
import com.dalnera.followcop.analytics.Analytics
import com.dalnera.followcop.ui.activity.MyAccountsActivity
import com.dalnera.followcop.util.CommonUtils
import java.util.Random

object NotificationHelper {

    @SuppressLint("StaticFieldLeak")
    private val app = App.getInstance()
    /**
     * Supplies both notification ids and PendingIntent request codes, so each posted notification
     * and each pending intent is normally distinct and FLAG_UPDATE_CURRENT does not overwrite an
     * earlier one's extras.
     */
    private val random = Random()

    fun showNotification(dataMap: Map<String, String>, source: String) {
        val title = dataMap["title"] ?: app.getString(R.string.app_name)
        val message = dataMap["message"]
        // A map without message posts and logs nothing; a missing title falls back to the app
        // name.
        if (message != null) {
            // A missing type becomes UNKNOWN, which routes the notification to the default
            // channel.
            val type = dataMap["type"] ?: "UNKNOWN"
            val actionText = dataMap["action_text"]
            // An absent or non-numeric user_id becomes null, so no user_id extra is added.
            val userId = dataMap["user_id"]?.toLongOrNull()
            val uri = dataMap["uri"]

            val notification = NotificationCompat.Builder(app, channelIdFor(type))
                    .setSmallIcon(R.drawable.notification_white)
                    .setLargeIcon(CommonUtils.getAppIconBitmap(App.context))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true)

            applyContentIntent(type, userId, notification,uri)
            addActionButton(type, userId, notification, actionText)
            postNotification(notification)
            Analytics.logNotificationShown(type, source)
        }
    }

    private fun postNotification(builder: NotificationCompat.Builder) {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A random id means a new notification does not replace one still on screen.
        nm.notify(random.nextInt(), builder.build())
    }

    private fun applyContentIntent(notificationType: String, userId: Long?, builder: NotificationCompat.Builder, uri: String?) {
        // Slot types carry extras naming their screen; any other type opens MyAccountsActivity
        // with the uri as intent data when one is given.
        if (notificationType == "FOLLOW_SLOT" || notificationType == "MEDIA_SLOT") {
            builder.setContentIntent(createPendingIntent(notificationType, userId))
        } else {
            val resultIntent = Intent(app, MyAccountsActivity::class.java)
            if(uri != null) {
                resultIntent.data = Uri.parse(uri)
            }
            val pendingIntent = PendingIntent.getActivity(app, random.nextInt(),
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(pendingIntent)
        }
    }
    private fun addActionButton(notificationType: String, userId: Long?, builder: NotificationCompat.Builder, actionText: String?) {
        // Without action_text no button is added; the button always uses the extras from
        // buildExtras, so for non-slot types it carries at most the user id.
        actionText?.let {
            builder.addAction(
                    -1,
                    actionText,
                    createPendingIntent(notificationType, userId))
        }
    }

    private fun createPendingIntent(notificationType: String, userId: Long?): PendingIntent {
        val resultIntent = Intent(app, MyAccountsActivity::class.java)
        resultIntent.putExtras(NotificationExtras.buildExtras(notificationType, userId))
        return PendingIntent.getActivity(app, random.nextInt(),
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun channelIdFor(notificationType: String): String {
        // Example: FOLLOW_SLOT goes to important, while a missing type (UNKNOWN) goes to default.
        return if (notificationType == "UNKNOWN") {
            "default"
        } else {
            "important"
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannels() {
        // Channels exist only from Android O, so older versions skip this; creating a channel that
        // already exists is allowed, so repeated calls are fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val guaranteedChannel = NotificationChannel(
                    "important",
                    "Updates about your slots",
                    NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(guaranteedChannel)

            val promoChannel = NotificationChannel(
                    "default",
                    "Promotions",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(promoChannel)

            val mediaEngagement = NotificationChannel(
                    "media_engagement",
                    "Media Engagement",
                    NotificationManager.IMPORTANCE_MAX)
            notificationManager.createNotificationChannel(mediaEngagement)

        }
    }
}
