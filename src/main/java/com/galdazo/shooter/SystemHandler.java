/*
 * Static helpers called from the game for network state, multi-touch, Facebook app events and two
 * local notification alarms. The energy alarm fires once at a given epoch second, and the daily
 * alarm repeats about once a day. Both broadcast to the receivers that post the notifications. The
 * last pending intent made for each alarm is kept in a static field so that a new schedule cancels
 * the old one first. Scheduling also enables AlarmBootReceiver, and RescheduleAfterBoot sets both
 * alarms again from fixed offsets.
 */
package com.galdazo.shooter;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;

public class SystemHandler {

    /**
     * These are the request codes of the alarms' broadcast intents, and the receivers reuse them
     * as notification IDs and activity request codes.
     */
    public static int ALARM_ENERGY = 100;
    public static int ALARM_DAILY = 101;

    /**
     * Holds the pending intents from this process only: null before scheduling or after
     * cancelling, and lost when the process dies.
     */
    private static PendingIntent alarm_energy_intent = null;
    private static PendingIntent alarm_daily_intent = null;

    /**
     * Created on the first logged event and reused afterwards.
     */
    private static AppEventsLogger logger = null;

    public static boolean IsNetworkConnect() {
        ConnectivityManager cm = (ConnectivityManager) org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_network = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as disconnected.
        return active_network != null && active_network.isConnected();
    }

    public static void SetFastTouchEnable(boolean bEnable){
        org.cocos2dx.cpp.AppActivity.getSurfaceView().setMultipleTouchEnabled(bEnable);
    }

    public static void LocalCastScheduleEnergy(int timestamp) {
        // The old energy alarm is cancelled first, and any error from the alarm service is
        // swallowed so that the new alarm is still set.
        if (alarm_energy_intent!=null) {
            try {
                AlarmManager alarm_manager = (AlarmManager) org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
                alarm_manager.cancel(alarm_energy_intent);
            } catch (Exception e) {
            }
            alarm_energy_intent = null;
        }
        Intent myIntent = new Intent(org.cocos2dx.cpp.AppActivity.getActivity(), AlarmEnergyReceiver.class);
        alarm_energy_intent = PendingIntent.getBroadcast(org.cocos2dx.cpp.AppActivity.getActivity(), ALARM_ENERGY,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm_manager = (AlarmManager) org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
        // timestamp is in epoch seconds, and multiplying by 1000L in long arithmetic avoids int
        // overflow: 1700000000 becomes 1700000000000 ms.
        alarm_manager.set(AlarmManager.RTC_WAKEUP, timestamp * 1000L, alarm_energy_intent);

        // Alarms are cleared on reboot, so the boot receiver is switched on to allow setting them
        // again.
        enableBootReceiver(org.cocos2dx.cpp.AppActivity.getActivity());
    }

    public static void LocalCastUnscheduleEnergy() {
        // A new process holds no pending intent, so the one behind an earlier schedule is looked up.
        if (alarm_energy_intent==null) {
            // FLAG_NO_CREATE returns null when no matching pending intent exists, and then nothing
            // is cancelled.
            alarm_energy_intent = PendingIntent.getBroadcast(org.cocos2dx.cpp.AppActivity.getActivity(), ALARM_ENERGY,
                    new Intent(org.cocos2dx.cpp.AppActivity.getActivity(), AlarmEnergyReceiver.class), PendingIntent.FLAG_NO_CREATE);
        }
        if (alarm_energy_intent!=null) {
            try {
                AlarmManager alarm_manager = (AlarmManager) org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
                alarm_manager.cancel(alarm_energy_intent);
            } catch (Exception e) {
            }
            alarm_energy_intent = null;
        }
    }

    public static void LocalCastScheduleDaily() {
        // As with the energy alarm, any earlier daily alarm from this process is cancelled before
        // a new one is set.
        if (alarm_daily_intent!=null) {
            try {
                AlarmManager alarm_manager = (AlarmManager) org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
                alarm_manager.cancel(alarm_daily_intent);
            } catch (Exception e) {
            }
            alarm_daily_intent = null;
        }

        Intent myIntent = new Intent(org.cocos2dx.cpp.AppActivity.getActivity(), AlarmDailyReceiver.class);
        alarm_daily_intent = PendingIntent.getBroadcast(org.cocos2dx.cpp.AppActivity.getActivity(), ALARM_DAILY,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm_manager = (AlarmManager) org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.ALARM_SERVICE);
        long timestamp = System.currentTimeMillis();
        // Now is rounded down to the half hour and a day is added, so at 10:47 the first alarm
        // falls at 10:30 the next day. Inexact repeating lets the system shift each delivery.
        timestamp = timestamp - (timestamp % AlarmManager.INTERVAL_HALF_HOUR) + AlarmManager.INTERVAL_DAY;
        alarm_manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timestamp, AlarmManager.INTERVAL_DAY, alarm_daily_intent);

        enableBootReceiver(org.cocos2dx.cpp.AppActivity.getActivity());
    }

    public static void ComfortNotificationAndBadge() {
        NotificationManager notificationManager
                = (NotificationManager)org.cocos2dx.cpp.AppActivity.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including both alarm notifications.
        notificationManager.cancelAll();
    }

    public static void LogEvent(String event_name) {
        try {
            // Any exception, whether from creating the logger or from logging, is swallowed and
            // the event is lost.
            if (logger == null) {
                logger = AppEventsLogger.newLogger(org.cocos2dx.cpp.AppActivity.getActivity());
            }

            logger.logEvent(event_name);
        } catch (Exception e) {
        }
    }

    public static void LogGameResultEvent(String event_name, String language_str, String dictionary_str, String score_str, int star, int level) {
        try {
            if (logger == null) {
                logger = AppEventsLogger.newLogger(org.cocos2dx.cpp.AppActivity.getActivity());
            }

            // A score_str that is not a whole number throws NumberFormatException, which is
            // caught, so the whole event is dropped.
            long score = Long.parseLong(score_str);
            Bundle parameters = new Bundle();
            parameters.putString("language",language_str);
            parameters.putString("dictionary",dictionary_str);
            parameters.putLong("score", score);
            parameters.putInt("star", star);
            parameters.putInt("level", level);
            logger.logEvent(event_name, parameters);
        } catch (Exception e) {
        }
    }

    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP changes the component state without stopping the running app.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void RescheduleAfterBoot(Context context) {
        AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // 毎日通知
        Calendar calendar_daily = Calendar.getInstance();
        // One day from now with the minute set to zero, while seconds and milliseconds stay as
        // they are: at 14:37:52 this gives 14:00:52 tomorrow.
        calendar_daily.setTimeInMillis(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        calendar_daily.set(Calendar.MINUTE, 0);
        Intent daily_intent = new Intent(context, AlarmDailyReceiver.class);
        // Storing these pending intents lets a later schedule or unschedule call in this process
        // cancel them.
        alarm_daily_intent = PendingIntent.getBroadcast(context, ALARM_DAILY, daily_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarm_manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar_daily.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm_daily_intent);

        // 体力MAX通知
        Calendar calendar_energy = Calendar.getInstance();
        calendar_energy.setTimeInMillis(System.currentTimeMillis() + 1000L * 60L * 60L * 5L); // 5時間後に通知
        Intent energy_intent = new Intent(context, AlarmEnergyReceiver.class);
        alarm_energy_intent = PendingIntent.getBroadcast(context, ALARM_ENERGY, energy_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A one-shot alarm, unlike the repeating daily one.
        alarm_manager.set(AlarmManager.RTC_WAKEUP, calendar_energy.getTimeInMillis(), alarm_energy_intent);

        // Keeps the boot receiver enabled so the alarms can be restored after the next reboot as
        // well.
        enableBootReceiver(context);
    }

}
