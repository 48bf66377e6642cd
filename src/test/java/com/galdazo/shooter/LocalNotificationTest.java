/*
 * Tests local notification scheduling and posting through SystemHandler, the alarm receivers and
 * Robolectric's alarm and notification managers. Alarms are identified through their pending
 * intents, whose saved intents name the receiver class each alarm fires. The tests also check that
 * scheduling switches on the boot receiver. The boot test then delivers the boot broadcast by hand
 * to every receiver it resolves to.
 */
package com.galdazo.shooter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.List;

/** Alarms, the notifications they post, clearing them, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    /**
     * One day in milliseconds, 86,400,000, used as the daily repeat interval and as the offset to
     * tomorrow.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Limited to this package, so queryBroadcastReceivers finds only the app's own boot receiver.
     */
    private static final Intent BOOT = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.galdazo.shooter");

    private AppActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppActivity.class);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String receiverOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    private List<ResolveInfo> bootReceivers() {
        // Empty while the boot receiver component is disabled, and one entry once it is enabled.
        return activity.getPackageManager().queryBroadcastReceivers(BOOT, 0);
    }

    @Test
    public void energyAlarmIsReplacedAndCancelled() throws Exception {
        SystemHandler.LocalCastScheduleEnergy(1_900_000_000);
        SystemHandler.LocalCastScheduleEnergy(2_000_000_000);

        // The second schedule replaces the first rather than adding a second alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The time is given in seconds since the epoch: 2_000_000_000 becomes a trigger at
        // 2_000_000_000_000 ms.
        assertEquals(2_000_000_000_000L, alarm.getTriggerAtMs());
        assertEquals(AlarmEnergyReceiver.class.getName(), receiverOf(alarm));
        // Scheduling also switches on the boot receiver.
        assertEquals(1, bootReceivers().size());

        SystemHandler.LocalCastUnscheduleEnergy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A new process starts without the pending intent of the earlier schedule.
        SystemHandler.LocalCastScheduleEnergy(2_000_000_000);
        // Clearing the private held pending intent mimics that new process; unscheduling must
        // still find and cancel the alarm.
        Field held = SystemHandler.class.getDeclaredField("alarm_energy_intent");
        held.setAccessible(true);
        held.set(null, null);
        SystemHandler.LocalCastUnscheduleEnergy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyAlarmRepeatsFromTomorrowOnAHalfHour() {
        long now = System.currentTimeMillis();
        SystemHandler.LocalCastScheduleDaily();

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(DAY, alarm.getIntervalMs());
        // The trigger is now plus one day, rounded down to a half hour: a now of 10:47 gives 10:30
        // tomorrow, which falls inside the asserted window.
        assertEquals(0, alarm.getTriggerAtMs() % (30 * 60 * 1000));
        assertTrue(alarm.getTriggerAtMs() > now + DAY - 30 * 60 * 1000 && alarm.getTriggerAtMs() <= now + DAY);
        assertEquals(AlarmDailyReceiver.class.getName(), receiverOf(alarm));
        assertEquals(1, bootReceivers().size());
    }

    private void assertPosted(int id, int title, int text) {
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(activity.getString(title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(text), notification.extras.getString(Notification.EXTRA_TEXT));
        // Each notification must use the app's notification icon and a channel that exists, and
        // tapping it must open AppActivity.
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void energyReceiverPostsTheFullEnergyNotification() {
        new AlarmEnergyReceiver().onReceive(activity, new Intent());
        // The energy notification is posted under id 100 and the daily one under 101, so both can
        // be shown at once.
        assertPosted(100, R.string.full_energy_title, R.string.full_energy_description);
    }

    @Test
    public void dailyReceiverPostsTheDailyRewardNotification() {
        new AlarmDailyReceiver().onReceive(activity, new Intent());
        assertPosted(101, R.string.get_daily_reward_title, R.string.get_daily_reward_description);
    }

    @Test
    public void clearingRemovesAllNotifications() {
        new AlarmEnergyReceiver().onReceive(activity, new Intent());
        new AlarmDailyReceiver().onReceive(activity, new Intent());
        // One call clears both notifications.
        SystemHandler.ComfortNotificationAndBadge();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void bootReceiverIsSwitchedOnAndSetsBothAlarmsAgain() throws Exception {
        // Before any scheduling the boot receiver is disabled, so nothing receives the broadcast.
        assertTrue(bootReceivers().isEmpty());
        SystemHandler.enableBootReceiver(activity);
        // Each resolved receiver is created by reflection and called directly, as Android would
        // call it on boot.
        for (ResolveInfo receiver : bootReceivers()) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(activity, BOOT);
        }
        // Sorted by time: energy in five hours, then the daily one tomorrow.
        assertEquals(AlarmEnergyReceiver.class.getName(), receiverOf(alarms.getScheduledAlarms().get(0)));
        assertEquals(AlarmDailyReceiver.class.getName(), receiverOf(alarms.getScheduledAlarms().get(1)));

        // Disabling turns the receiver component off again, so a later boot broadcast no longer
        // reaches it.
        SystemHandler.disableBootReceiver(activity);
        assertTrue(bootReceivers().isEmpty());
    }
}
