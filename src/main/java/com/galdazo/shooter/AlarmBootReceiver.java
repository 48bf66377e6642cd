package com.galdazo.shooter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Android clears alarms on reboot; on BOOT_COMPLETED this sets both alarms again.
 */
public class AlarmBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SystemHandler.RescheduleAfterBoot(context);
    }
}
