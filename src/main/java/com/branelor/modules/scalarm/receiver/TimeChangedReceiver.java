/*
 * Rebuilds the scheduled alarms when the device's time zone or clock is changed. Both actions make
 * the same rescheduling call and pass the action name along.
 */
package com.branelor.modules.scalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.branelor.AppManager;
import com.branelor.modules.scalarm.alarm.AlarmUtils;

/**
 * This is a receiver which receives the user changed the time on the device.
 */
public class TimeChangedReceiver extends BroadcastReceiver {
    private final static String TAG = TimeChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action, or with any other action, is ignored.
        if (action != null) {
            switch (action) {
                case Intent.ACTION_TIMEZONE_CHANGED:
                    Log.d(TAG, "ACTION_TIMEZONE_CHANGED");
                    AppManager appManager = AppManager.getInstance();
                    // The list key joins the three AppManager key parts with underscores, so parts
                    // "a", "b" and "c" give "a_b_c".
                    String listKey = appManager.getKeyPrefix() + "_" + appManager.getKeyMiddle() + "_" + appManager.getKeySuffix();
                    // The list name is the package name followed by "_alarm_database_list".
                    AlarmUtils.rescheduleAlarms(context.getPackageName() + "_alarm_database_list", listKey, context, action);
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    Log.d(TAG, "ACTION_TIME_CHANGED");
                    appManager = AppManager.getInstance();
                    listKey = appManager.getKeyPrefix() + "_" + appManager.getKeyMiddle() + "_" + appManager.getKeySuffix();
                    AlarmUtils.rescheduleAlarms(context.getPackageName() + "_alarm_database_list", listKey, context, action);
                    break;
            }
        }
    }
}
