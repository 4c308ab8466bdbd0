/*
 * Decides whether an alarm broadcast is still recent enough to ring and, if so, opens the
 * full-screen pop-up. The decision compares the current time with the trigger time carried in the
 * intent. For a repeating alarm (non-zero interval) it first re-arms the same intent for the next
 * occurrence. It then copies the label, database name, id, type, weekday and sound/vibration flag
 * into the pop-up's launch intent.
 */
package com.branelor.modules.scalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmLabel = intent.getStringExtra("LABEL");
        String databaseName = intent.getStringExtra("DATA_BASE_NAME");
        long alarmId = intent.getLongExtra("ALARM_MANAGER_ID", -1);
        long interval = intent.getLongExtra("INTERVAL_TO_MILLIS", 0);
        long alarmTime = intent.getLongExtra("TIME_TO_MILLIS", 0); // trigger fire time
        int flag = intent.getIntExtra("ALARM_TYPE_FLAG", -1);
        int day = intent.getIntExtra("SET_DAY_OF_WEEK", -1);
        Boolean isMonToFri = intent.getBooleanExtra("MON_TO_FRI_MODE", false);

        Calendar currentDate = Calendar.getInstance();
        Calendar targetDate = Calendar.getInstance();
        // The window runs from the trigger time to 9 min 55 s after it: for 07:00:00 the limit is
        // 07:09:55, so a broadcast handled at 07:09:54 rings and one at 07:10:00 is dropped. With
        // no trigger extra (0) the limit falls in 1970 and nothing rings.
        targetDate.setTimeInMillis(alarmTime);
        targetDate.add(Calendar.MINUTE, 10);
        targetDate.add(Calendar.SECOND, -5);

        // Show alarm up to 10 minutes after trigger time, also when the window crosses midnight
        boolean withinRingingWindow = currentDate.getTimeInMillis() < targetDate.getTimeInMillis();

        if (withinRingingWindow) {

            if (interval != 0) {
                // The next time is built from the planned trigger time, not the current time, so a
                // late delivery does not push later occurrences back.
                long timeInMillis = alarmTime + interval;
                Calendar ringDate = Calendar.getInstance();
                ringDate.setTimeInMillis(alarmTime);
                // A Monday-to-Friday alarm that rang on a Friday skips the weekend.
                if (isMonToFri && ringDate.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    // With a one-day interval, a Friday 07:00 ring gives 07:00 + 3 days, which is
                    // Monday 07:00.
                    timeInMillis += 2 * interval;
                }
                // The same intent is reused, so every extra read above travels on to the next
                // delivery; the long id is cast to int.
                AlarmUtils.scheduleIntent(context, timeInMillis, intent, (int) alarmId);
            }

            // Missing extra gives 1, which the pop-up treats as sound only.
            int vibrationSoundFlag = intent.getIntExtra("VIBRATION_SOUND_FLAG", 1);

            Intent alarmIntent = new Intent(context, PopUpAlarmActivity.class);
            alarmIntent.putExtra("LABEL", alarmLabel);
            alarmIntent.putExtra("DATA_BASE_NAME", databaseName);
            alarmIntent.putExtra("VIBRATION_SOUND_FLAG", vibrationSoundFlag);
            alarmIntent.putExtra("ALARM_MANAGER_ID", alarmId);
            alarmIntent.putExtra("ALARM_TYPE_FLAG", flag);
            alarmIntent.putExtra("SET_DAY_OF_WEEK", day);
            // NEW_TASK is needed to start an activity from a receiver's context; the other two
            // flags keep the pop-up out of the back stack and the recents list.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            context.startActivity(alarmIntent);
        }
    }
}
