/*
 * Posts a full-energy notification when the energy alarm set by SystemHandler fires, and tapping
 * it brings up AppActivity. ALARM_ENERGY is the request code of both pending intents and the ID of
 * the notification, so the whole flow is tied to that one number.
 */
package com.galdazo.shooter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class AlarmEnergyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notification_intent = new Intent(context, org.cocos2dx.cpp.AppActivity.class);
        notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CLEAR_TOP together with FLAG_UPDATE_CURRENT reuses one launch intent across firings
        // instead of creating a new one each time.
        PendingIntent intent_app = PendingIntent.getActivity(context, SystemHandler.ALARM_ENERGY, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildLocalNotification(context, intent_app).build();
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same ID overwrites an unread full-energy notification rather than
        // stacking another.
        notification_manager.notify(SystemHandler.ALARM_ENERGY, notification);
    }

    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pending){
        // The title and text come from string resources, and setAutoCancel dismisses the
        // notification once tapped.
        return new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel_id))
                .setContentIntent(pending)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.full_energy_title))
                .setContentText(context.getString(R.string.full_energy_description))
                .setAutoCancel(true);
    }
}
