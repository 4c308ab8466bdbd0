/*
 * Builds and posts a notification for a missed alarm. Tapping it opens PopUpAlarmActivity with the
 * missed flag and the alarm data. showMissedAlarmNotification calls createChannel first, because
 * that call fills the static NotificationManager used to post, and the channel id
 * "sc_channel_alarm" must match in both places.
 */
package com.branelor.modules.scalarm.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.branelor.AppResources;
import com.branelor.modules.scalarm.ColorIds;
import com.branelor.modules.scalarm.DrawableIds;
import com.branelor.modules.scalarm.ScalarmResources;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

public class AlarmNotificationHelper {

    /**
     * Filled by createChannel on each call to showMissedAlarmNotification, before it is used.
     */
    private static NotificationManager notificationManager;

    /**
     * Helper function to build a notification channel for our UI notification.
     */
    private static void createChannel(Context context){

        notificationManager =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O onward. Creating a channel whose id
        // already exists keeps that channel's importance and does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(ScalarmResources.scalarm_alarm_chanel);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("sc_channel_alarm", name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Shows missed alarm notification.
     */
    static void showMissedAlarmNotification(Context context, String title, String message,
                                            long alarmId, ManageAlarmData manageAlarmData) {

        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sc_channel_alarm");

        Intent startActivityIntent = new Intent(context, PopUpAlarmActivity.class);
        startActivityIntent.putExtra("ALARM_IS_MISSED", true);
        startActivityIntent.putExtra("MANAGE_ALARM_DATA", manageAlarmData);
        // The popup is kept out of the back stack and the recents list, and it starts in a new
        // task because it is opened from outside an activity.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The alarm id cast to int serves as the request code, so each alarm has its own
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier one for the same alarm so the
        // new extras are used.
        PendingIntent pendingIntent = PendingIntent.getActivities(
                context,
                (int) manageAlarmData.getAlarmId(),
                new Intent[]{startActivityIntent},
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Used only below Lollipop; newer versions use the white clock icon.
        int smallIcon = AppResources.icon;

        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentText(message);
        builder.setChannelId("sc_channel_alarm");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = context.getResources().getColor(ColorIds.scalarm_fully_transparent);
            builder.setSmallIcon(DrawableIds.scalarm_clock_white);
            builder.setColor(color);

            Resources res = context.getResources();
            // Looks the icon up by name at run time; getIdentifier returns 0 when it is absent,
            // and the large icon is then left out.
            int largeIconId = res.getIdentifier("drawable/icon", null, context.getPackageName());
            if (largeIconId != 0) {
                Bitmap bm = BitmapFactory.decodeResource(res, largeIconId);
                builder.setLargeIcon(bm);
            }
        } else {
            builder.setSmallIcon(smallIcon);
        }

        // Posted under the alarm id cast to int, so a later missed notice for the same alarm
        // replaces this one.
        Notification notification = builder.build();

        // Show notification
        notificationManager.notify((int) alarmId, notification);
    }
}
