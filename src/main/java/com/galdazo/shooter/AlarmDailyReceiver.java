/*
 * Broadcast receiver that, when its alarm fires, posts a daily-reward notification that reopens
 * AppActivity when tapped. SystemHandler schedules this alarm with ALARM_DAILY as the broadcast
 * request code, and here the same number is also the activity request code and the notification
 * ID.
 */
package com.galdazo.shooter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class AlarmDailyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notification_intent = new Intent(context, org.cocos2dx.cpp.AppActivity.class);
        notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with this request code and updates
        // it, so repeated alarms do not create new ones.
        PendingIntent intent_app = PendingIntent.getActivity(context, SystemHandler.ALARM_DAILY, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildLocalNotification(context, intent_app).build();
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed ID replaces a daily notification that is still showing instead of adding a
        // second one.
        notification_manager.notify(SystemHandler.ALARM_DAILY, notification);
    }

    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pending){
        // The channel ID is read from resources, and auto-cancel removes the notification once it
        // is tapped.
        return new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id))
                .setContentIntent(pending)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.get_daily_reward_title))
                .setContentText(context.getString(R.string.get_daily_reward_description))
                .setAutoCancel(true);
    }

}
