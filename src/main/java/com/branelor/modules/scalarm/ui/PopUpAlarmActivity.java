/*
 * Full-screen alarm screen that shows over the lock screen in one of two modes. With
 * "ALARM_IS_MISSED" set it only shows the time and label from a parcelled alarm, with an OK button
 * that goes back. Otherwise it loads the alarm row by id from the database named in the intent,
 * starts sound and/or vibration, and for some alarm types schedules the next repeat or retires a
 * one-time alarm. The flag field, media player and vibrator are shared by startAlerts, the dismiss
 * listener and the focus handler, which stop whatever was started. A 60-second timer, started only
 * once a tone is playing, triggers the dismiss path by itself.
 */
package com.branelor.modules.scalarm.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.branelor.AppManager;
import com.branelor.BaseActivity;
import com.branelor.modules.scalarm.ScalarmIds;
import com.branelor.modules.scalarm.ScalarmLayouts;
import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.database.AlarmDatabaseHelper;
import com.branelor.modules.scalarm.model.ManageAlarmData;

import java.util.List;

public class PopUpAlarmActivity extends BaseActivity {

    private static final String TAG = PopUpAlarmActivity.class.getSimpleName();

    private String databaseName;
    // 0 = vibration, 1 = sound, 2 = sound and vibration
    private int vibrationSoundFlag;
    private int alarmType;
    private int dayOfWeek;
    private long alarmId;
    private PowerManager.WakeLock wakeLock;
    private AlarmDatabaseHelper alarmDatabase;
    private ManageAlarmData mAlarmData;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private AppCompatImageButton dismissButton;
    private boolean isMissed;
    private CountDownTimer autoDismissTimer = null;
    private AppCompatImageButton goUpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so it is in place when the views are created.
        AppManager.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (pm != null) {
            // Created here but released in onPause only if it is held.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
        }
        final Window win = getWindow();
        // Passing the same bits as value and mask turns on these four flags and leaves the rest
        // unchanged.
        win.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ScalarmLayouts.scalarm_activity_pop_up);

        RelativeLayout dismissLayout = findViewById(ScalarmIds.scalarm_rl_dismiss);
        RelativeLayout okLayout = findViewById(ScalarmIds.scalarm_rl_ok);

        TextView time = findViewById(ScalarmIds.scalarm_tv_show_time_pop_up_page);
        TextView textAMPM = findViewById(ScalarmIds.scalarm_tv_am_pm_pop_up_page);
        TextView label= findViewById(ScalarmIds.scalarm_tv_label_pop_up_page);
        // Lets a long label scroll inside its TextView.
        label.setMovementMethod(new ScrollingMovementMethod());
        dismissButton = findViewById(ScalarmIds.scalarm_btn_dismiss_pop_up_page);
        goUpButton = findViewById(ScalarmIds.scalarm_btn_go_to_up_pop_up_page);
        // AlarmReceiver never sets this extra, so its launches take the ringing branch.
        isMissed = getIntent().getBooleanExtra("ALARM_IS_MISSED", false);

        if (isMissed) {

            // Hide dismiss layout as we are not playing the alarm with missed alarm.
            dismissLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
            AppCompatImageButton okButton = findViewById(ScalarmIds.scalarm_btn_ok_pop_up_page);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Parcelable for initializing alarm data.
            mAlarmData = getIntent().getParcelableExtra("MANAGE_ALARM_DATA");

            int hour = mAlarmData.getHour();
            int minutes = mAlarmData.getMinutes();
            String labelText = mAlarmData.getLabel();

            // Check 12 hour or 24 hour format.
            Boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
            String timeText = AlarmUtils.formatTime(is24HourFormat, hour, minutes, false);
            if (is24HourFormat) {
                textAMPM.setVisibility(View.GONE);
            } else {
                textAMPM.setText(AlarmUtils.amPmOf(mAlarmData));
            }
            label.setText(labelText);
            time.setText(timeText);

        } else {
            dismissLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);

            databaseName = getIntent().getStringExtra("DATA_BASE_NAME");
            // Here a missing extra gives 0, vibration only.
            vibrationSoundFlag = getIntent().getIntExtra("VIBRATION_SOUND_FLAG", 0);
            alarmType = getIntent().getIntExtra("ALARM_TYPE_FLAG", -1);
            dayOfWeek = getIntent().getIntExtra("SET_DAY_OF_WEEK", -1);
            alarmId = getIntent().getLongExtra("ALARM_MANAGER_ID", -1);

            // Opened only in the ringing branch; onDestroy closes it when it is non-null.
            alarmDatabase = new AlarmDatabaseHelper(this, databaseName);
            // If no row matches the id, mAlarmData stays unset and the screen closes below.
            Cursor cursor = alarmDatabase.getAlarm(alarmId);
            if (cursor.getCount() > 0) {
                mAlarmData = loadAlarmData(cursor);
                // The cursor is closed whether or not a row matched.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                if (mAlarmData == null) {
                    Log.e(TAG, "mManageAlarmData is null!");
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (mAlarmData == null) {
                // Returning here means no alerts start and nothing is rescheduled.
                finish();
                return;
            }

            int hour = mAlarmData.getHour();
            int minutes = mAlarmData.getMinutes();
            String labelText = mAlarmData.getLabel();

            // Check 12 hour or 24 hour format.
            Boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
            String timeText = AlarmUtils.formatTime(is24HourFormat, hour, minutes, false);
            if (is24HourFormat) {
                textAMPM.setVisibility(View.GONE);
            } else {
                textAMPM.setText(AlarmUtils.amPmOf(mAlarmData));
            }
            label.setText(labelText);
            time.setText(timeText);

            // Start alerts based on flag.
            startAlerts(vibrationSoundFlag);

            // We scheduled alarm as per flag.
            if (alarmType == 0
                    || alarmType == 4
                    || alarmType == 5) {
                scheduleNextAlarm();
            }
        }
    }

    private ManageAlarmData loadAlarmData(final Cursor cursor) {
        return AlarmUtils.readAlarm(cursor);
    }

    // Here we manage multiple alarms as well as single alarm and we try to schedule next alarm.
    private void scheduleNextAlarm() {
        // Works out the next repeat day, or disables or deletes a one-time alarm after it fires.
        // Get selected days from alarm data.
        List<Integer> daysList = AlarmUtils.parseRepeatDays(mAlarmData.getDays());
        // Gives -1 when the current day is not in the list, which makes the next pick the first
        // listed day.
        int index = daysList.indexOf(dayOfWeek);

        // For Week Repeat
        if (daysList.size() > 1) {
            // Takes the day after the current one; after the last day in the list comes the first.
            int newDay = daysList.get((index + 1) % daysList.size());
            // The flag passed on is 2 when getVibrateAlarmSounds is true, otherwise 1.
            AlarmUtils.scheduleAlarm(this,
                    alarmType,
                    mAlarmData.getHour(),
                    mAlarmData.getMinutes(),
                    alarmId,
                    newDay,
                    -1,
                    mAlarmData.getLabel(),
                    mAlarmData.getVibrateAlarmSounds() ? 2 : 1,
                    databaseName);

            // For Once alarm.
        } else if (daysList.size() == 1) {

            // Delete once alarm on alarm is played.
            if (mAlarmData.getDeleteAfter()) {
                alarmDatabase.deleteAlarm(alarmId);

                // If alarm is once then disable it.
            } else {
                mAlarmData.setEnabled(false);
                // The row is written back with enabled set to false.
                alarmDatabase.updateAlarm(mAlarmData);
            }
        }
    }

    /**
     * The flag selects the outputs: 0 vibrate, 1 sound, 2 both. A sound failure is caught and
     * turns vibration on, so the alarm is not silent.
     */
    private void startAlerts(int vibrationSoundFlag) {

        // Start media player.
        if ((vibrationSoundFlag == 1)
                || (vibrationSoundFlag == 2)) {
            try {
                // Play the alarm tone.
                mediaPlayer = MediaPlayer.create(this, mAlarmData.getRingtoneUri());
                if (mediaPlayer == null) {
                    Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                    mediaPlayer = MediaPlayer.create(this, defaultUri);
                    mAlarmData.setRingtoneUri(defaultUri);
                    alarmDatabase.updateAlarm(mAlarmData);
                }
                // Looping keeps the tone going until dismiss, auto-dismiss or loss of focus stops
                // it.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();

                // Start auto dismiss for 1 min
                startAutoDismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // No tone could be played: vibrate too, and let dismiss stop both.
                vibrationSoundFlag = 2;
                this.vibrationSoundFlag = 2;
            }
        }

        // Start vibration.
        if ((vibrationSoundFlag == 0)
                || (vibrationSoundFlag == 2)) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Vibrate Intervals
                long[] pattern = new long[]{100, 10, 100, 600};
                vibrator.vibrate(pattern, 0);
            }
        }

        // Listener for dismiss alert.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (PopUpAlarmActivity.this.vibrationSoundFlag == 1
                        || PopUpAlarmActivity.this.vibrationSoundFlag == 2) {
                    // The player may already have been released by the focus handler, hence the
                    // null check.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                if ((PopUpAlarmActivity.this.vibrationSoundFlag == 0)
                        || (PopUpAlarmActivity.this.vibrationSoundFlag == 2)) {
                    if (vibrator != null)
                        vibrator.cancel();
                }

                // Cancel auto-dismiss callback
                cancelAutoDismiss();

                finish();
            }
        });
    }

    void cancelAutoDismiss() {
        // Does nothing when no timer was started.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
    }

    void startAutoDismiss() {
        // Sixty seconds in one-second ticks; the ticks do nothing and only the end matters.
        autoDismissTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Dismiss the alarm if timer reached the end
                if (dismissButton != null) {
                    // Runs the dismiss listener as if pressed, stopping the alerts and finishing
                    // the screen.
                    dismissButton.callOnClick();
                }
            }
        };
        autoDismissTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it cannot fire after the activity is gone; the database is non-null
        // only if the ringing branch opened it.
        cancelAutoDismiss();
        if (alarmDatabase != null) {
            alarmDatabase.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        RelativeLayout dismissLayout = findViewById(ScalarmIds.scalarm_rl_dismiss);
        RelativeLayout okLayout = findViewById(ScalarmIds.scalarm_rl_ok);

        TextView time = findViewById(ScalarmIds.scalarm_tv_show_time_pop_up_page);
        TextView textAMPM = findViewById(ScalarmIds.scalarm_tv_am_pm_pop_up_page);
        TextView label = findViewById(ScalarmIds.scalarm_tv_label_pop_up_page);

        // Only the missed mode is handled here; a new ringing intent leaves the current screen and
        // alerts as they are.
        isMissed = newIntent.getBooleanExtra("ALARM_IS_MISSED", false);

        if (isMissed) {

            // Hide dismiss layout as we are not playing the alarm with missed alarm.
            dismissLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
            AppCompatImageButton okButton = findViewById(ScalarmIds.scalarm_btn_ok_pop_up_page);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Parcelable for initializing alarm data.
            mAlarmData = newIntent.getParcelableExtra("MANAGE_ALARM_DATA");

            int hour = mAlarmData.getHour();
            int minutes = mAlarmData.getMinutes();
            String labelText = mAlarmData.getLabel();

            // Check 12 hour or 24 hour format.
            Boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);
            String timeText = AlarmUtils.formatTime(is24HourFormat, hour, minutes, false);
            if (is24HourFormat) {
                textAMPM.setVisibility(View.GONE);
            } else {
                textAMPM.setText(AlarmUtils.amPmOf(mAlarmData));
            }
            label.setText(labelText);
            time.setText(timeText);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Release wake lock if it is held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // If lost focus, stop alarm
        if (!hasFocus) {

            // Stop media player.
            if (vibrationSoundFlag == 1
                    || vibrationSoundFlag == 2) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }

            // Stop vibration.
            if ((vibrationSoundFlag == 0)
                    || (vibrationSoundFlag == 2)) {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        }
    }
}
