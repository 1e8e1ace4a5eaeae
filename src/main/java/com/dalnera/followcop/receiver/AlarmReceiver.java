/*
 * Turns an alarm broadcast into a local reminder notification that opens the my-accounts screen.
 * It returns early unless both the user's notification toggle and the remote config's alarm flag
 * are on. Otherwise it builds a NotificationCompat notification on the "default" channel with the
 * app name, a fixed text and icons. It posts the notification through NotificationManager and logs
 * a "TYPE_ALARM" analytics event only when it actually posted.
 */
package com.dalnera.followcop.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dalnera.followcop.App;
import com.dalnera.followcop.R;
import com.dalnera.followcop.analytics.Analytics;
import com.dalnera.followcop.api.ConfigManager;
import com.dalnera.followcop.ui.activity.MyAccountsActivity;
import com.dalnera.followcop.ui.ghost_followers.AppLogger;
import com.dalnera.followcop.util.AppPreferences;
import com.dalnera.followcop.util.CommonUtils;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppPreferences.getInstance().getNotificationToggle())
            return;

        if (!ConfigManager.getInstance().getConfig().isAlarmNotificationEnabled()) {
            AppLogger.verbose("AlarmReceiver", "Alarm notification disabled.");
            return;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.context, "default");
        String text = context.getResources().getString(R.string.notification_text);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        mBuilder.setContentText(text)
                .setSmallIcon(R.drawable.notification_white);
        mBuilder.setLargeIcon(CommonUtils.getAppIconBitmap(App.context));
        // Auto-cancel removes the notification once the user taps it.
        mBuilder.setAutoCancel(true);
        Intent resultIntent = new Intent(context, MyAccountsActivity.class);
        // The data Uri carries the screen to open alongside the explicit MyAccountsActivity
        // target.
        resultIntent.setData(Uri.parse("https://www.app.example/?screen=my_accounts"));
        // A random request code gives each PendingIntent its own identity, so FLAG_UPDATE_CURRENT
        // does not overwrite an earlier notification's intent.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService may return null, in which case nothing is shown and no analytics event
        // is logged.
        if (notificationManager != null) {
            // The fixed id 0 makes each new alarm notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, mBuilder.build());
            Analytics.logNotificationShown("TYPE_ALARM", null);
        }
    }
}
