/*
 * Lets the user create or edit a single alarm. onCreate reads a database name and a request code
 * from the intent: 1 builds a new alarm from the current time, and 2 or 3 loads a ManageAlarmData
 * to edit. Screen state lives in fields (hour, minute, repeatData, ringtoneUri, the vibrate and
 * delete-after flags, label). The time picker, the repeat fragment callback, the ringtone picker
 * result and a once-a-minute tick receiver all update these fields and refresh the repeat and
 * time-remaining labels. On OK, fillAlarmData copies the fields into alarmData, AlarmUtils
 * schedules it, AlarmDatabaseHelper inserts or updates the row, and the result goes back to the
 * caller in an intent.
 */
package com.branelor.modules.scalarm.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.branelor.AppManager;
import com.branelor.BaseActivity;
import com.branelor.modules.scalarm.ColorIds;
import com.branelor.modules.scalarm.ScalarmIds;
import com.branelor.modules.scalarm.ScalarmLayouts;
import com.branelor.modules.scalarm.ScalarmResources;
import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.alarm.TintUtils;
import com.branelor.modules.scalarm.database.AlarmDatabaseHelper;
import com.branelor.modules.scalarm.listener.RepeatCustomListener;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.model.RepeatCustomData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Implements RepeatCustomListener so repeat choices made in RepeatSettingsFragment come back
 * through onRepeatCustomChanged. A repeat mode is carried as a name string such as "Repeat Today"
 * plus seven day flags, and is stored as a comma-separated day code.
 */
public class ManageAlarmActivity extends BaseActivity implements RepeatCustomListener {

    private static final String TAG = ManageAlarmActivity.class.getSimpleName();
    /**
     * Tags the ringtone picker launch so onActivityResult can recognise its answer.
     */
    private static final int PICK_RINGTONE_REQUEST_CODE = 0;

    private String dataBaseName;
    private AlarmDatabaseHelper alarmDatabase;
    /**
     * 1 creates a new alarm and 2 or 3 edit an existing one; only 2 reads ITEM_POSITION from the
     * intent. With no extras it stays 0, and neither setup branch in onCreate runs.
     */
    private int requestCode;
    private TextView repeatText;
    private TextView ringtoneText;
    private TextView timeRemainText;
    private SwitchCompat deleteAfterSwitch;
    private LinearLayout deleteAfterMask;
    private TimePicker timePicker;
    private Uri ringtoneUri;
    /**
     * Mirrors the vibrate switch; the chosen value is passed to scheduleAlarm as 2 when on and 1
     * when off.
     */
    private Boolean vibrateAlarm = true;
    /**
     * Mirrors the delete-after switch, including when updateRepeatLabel unchecks it for repeating
     * modes.
     */
    private Boolean deleteAfter = false;
    /**
     * The picker's current time. It is kept in step by readPickerTime and the time-changed
     * listener, and read by OK and by onSaveInstanceState.
     */
    private int hour = 0;
    private int minute = 0;
    /**
     * Position of the alarm in the caller's list, echoed back unchanged in the delete and modify
     * result intents.
     */
    private int itemPosition;
    /**
     * For edits these hold the stored time; for a new alarm both stay 0, which makes onCreate read
     * the picker a second time.
     */
    private int initialHour;
    private int initialMinute;
    /**
     * The weekday that updateTimeRemain last chose as the next ring day, as a Calendar DAY_OF_WEEK
     * number (Sunday 1 to Saturday 7). The repeat button seeds a Repeat Custom mode from it.
     */
    private int selectedDay;
    private LinearLayout ringtoneButton;
    /**
     * The name is one of "Repeat Today", "Repeat Tomorrow", "Repeat Daily", "Monday to Friday" or
     * "Repeat Custom". Day flags run from day1 for Monday to day7 for Sunday.
     */
    private RepeatCustomData repeatData;
    private String label;
    private BroadcastReceiver timeTickReceiver;
    /**
     * Its hashCode becomes the int alarm id, used both for scheduling and for the database row.
     */
    private String alarmUuid = null;  // generate unique alarmUuid for every new Alarm
    /**
     * True once the days come from an explicit choice, either the repeat button or a stored alarm
     * that is not Today/Tomorrow. While it is false, OK recomputes Today or Tomorrow from the
     * time.
     */
    private Boolean repeatSetByUser;
    /**
     * Forwarded to the repeat fragment in its bundle; an edit session sets it to false.
     */
    private Boolean defaultRepeatMode = true;
    private ManageAlarmData alarmData;
    /**
     * Set true when state is saved and reset to false after restore; it is also carried through
     * the saved bundle.
     */
    private Boolean orientationChanged = false;
    /**
     * The toast currently shown; showToast cancels it before showing the next one, so messages
     * replace each other instead of queuing.
     */
    private Toast toast;

    /**
     * Rebuilds repeatData from a stored day code using case-insensitive substring checks. For
     * example, "MON,FRI," sets day1 and day5. Order and separators do not matter, and the given
     * name is kept as is.
     */
    private void loadRepeatDays(String days, String name) {
        repeatData = new RepeatCustomData();
        repeatData.setName(name);
        // Sunday maps to the day7 flag; Monday through Saturday map to day1 through day6.
        if (days.toLowerCase().contains("SUN".toLowerCase())) {
            repeatData.setRepeatOnDay7(true);
        }
        if (days.toLowerCase().contains("MON".toLowerCase())) {
            repeatData.setRepeatOnDay1(true);
        }
        if (days.toLowerCase().contains("TUE".toLowerCase())) {
            repeatData.setRepeatOnDay2(true);
        }
        if (days.toLowerCase().contains("WED".toLowerCase())) {
            repeatData.setRepeatOnDay3(true);
        }
        if (days.toLowerCase().contains("THU".toLowerCase())) {
            repeatData.setRepeatOnDay4(true);
        }
        if (days.toLowerCase().contains("FRI".toLowerCase())) {
            repeatData.setRepeatOnDay5(true);
        }
        if (days.toLowerCase().contains("SAT".toLowerCase())) {
            repeatData.setRepeatOnDay6(true);
        }
    }

    /**
     * Called in onCreate before setBtnListeners registers the time listener, so moving the picker
     * there does not trigger updateTimeRemain.
     */
    private void setPickerTime(int hour, int minute) {
        // depending on the API set the time
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        } else {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        }
    }

    /**
     * onCreate seeds toast with an empty Toast, so the first cancel always has an object to act
     * on.
     */
    private void showToast(String text) {
        toast.cancel();
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    // function for "Repeat Settings" in the same activity
    private void showRepeatFragment(RepeatSettingsFragment repeatFragment) {
        // Adds the fragment over the whole content view and pushes it on the back stack under the
        // same tag, so Back removes the repeat settings and returns to this screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, repeatFragment, "RepeatSettingsFragment");
        transaction.addToBackStack("RepeatSettingsFragment");
        transaction.commit();
    }

    /**
     * Returns the user's current default alarm sound. It is used for new alarms and as the
     * picker's preselection when nothing is chosen.
     */
    private Uri getDefaultRingtone() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
    }

    /**
     * Builds a label such as "Mon, Wed, Fri" in the device locale. One Calendar is moved to each
     * flagged weekday and its short name is formatted, Monday first and Sunday last.
     */
    private String buildRepeatDaysLabel() {
        String dayLabel = "";

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        if (repeatData.getRepeatOnDay1()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            dayLabel = dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        if (repeatData.getRepeatOnDay2()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
            dayLabel += ", " + dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        if (repeatData.getRepeatOnDay3()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            dayLabel += ", " + dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        if (repeatData.getRepeatOnDay4()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
            dayLabel += ", " + dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        if (repeatData.getRepeatOnDay5()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            dayLabel += ", " + dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        if (repeatData.getRepeatOnDay6()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            dayLabel += ", " + dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        if (repeatData.getRepeatOnDay7()) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            dayLabel += ", " + dayFormat.format(new Date(calendar.getTimeInMillis()));
        }
        // Every day after Monday gets a ", " prefix, so when Monday is not flagged the first two
        // characters are dropped. For example, Tue and Sun gives ", Tue, Sun", which becomes "Tue,
        // Sun". At least one flag must be set, or charAt(0) on an empty string throws.
        if (dayLabel.charAt(0) == ',') {
            StringBuilder outString = new StringBuilder(dayLabel);
            outString.delete(0, 2);
            dayLabel = outString.toString();
        }
        return dayLabel;
    }

    // get Days from RepeatCustomData and prepare it in day names data for alarm scheduling
    private String buildRepeatDaysCode() {
        // Each set flag adds a three-letter code and a trailing comma, in Monday-to-Sunday order.
        // For example, Monday and Thursday give "MON,THU,", and no flags give "". loadRepeatDays
        // reads this format back, and AlarmUtils.parseRepeatDays receives it.
        String daysCode = "";

        if (repeatData.getRepeatOnDay1()) {
            daysCode += "MON" + ",";
        }

        if (repeatData.getRepeatOnDay2()) {
            daysCode += "TUE" + ",";
        }

        if (repeatData.getRepeatOnDay3()) {
            daysCode += "WED" + ",";
        }

        if (repeatData.getRepeatOnDay4()) {
            daysCode += "THU" + ",";
        }

        if (repeatData.getRepeatOnDay5()) {
            daysCode += "FRI" + ",";
        }

        if (repeatData.getRepeatOnDay6()) {
            daysCode += "SAT" + ",";
        }

        if (repeatData.getRepeatOnDay7()) {
            daysCode += "SUN" + ",";
        }
        return daysCode;
    }

    // get time from TimerPicker depending on the API set time
    private void readPickerTime(TimePicker timePicker) {
        // Writes into the hour and minute fields instead of returning values; every caller reads
        // those fields afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        } else {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        }
    }

    // if event happen reset the label and time remaining
    private void updateTimeRemain(int hour, int minute) {
        // Chooses firstDay, the weekday of the next ring, from the parsed repeat days and the
        // current time. It stores the result in selectedDay and shows
        // AlarmUtils.timeRemainingForDay for it. The first parsed day is the default, and most
        // branches override it only when that day is today.
        Calendar now = Calendar.getInstance();
        List<Integer> repeatedDays = AlarmUtils.parseRepeatDays(buildRepeatDaysCode());

        // The parsed list must be non-empty, so repeatData needs at least one flag set before this
        // runs.
        int firstDay = repeatedDays.get(0);
        // Today is the first repeat day, and a later hour than now keeps today. At the same or an
        // earlier hour, the outcome depends on the repeat name.
        if (repeatedDays.get(0) == now.get(Calendar.DAY_OF_WEEK)) {
            if (hour > now.get(Calendar.HOUR_OF_DAY)) {
                firstDay = now.get(Calendar.DAY_OF_WEEK);
            } else if (hour <= now.get(Calendar.HOUR_OF_DAY)) {
                switch (repeatData.getName()) {
                    case "Repeat Custom":
                        // With a single custom day chosen by the user, firstDay stays on that day
                        // whatever the minute. When the day was not user-set, the day number moves
                        // one on, so Tuesday 3 becomes 4.
                        if (repeatedDays.size() == 1) {
                            if (repeatSetByUser) {
                                if (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE)) {
                                    firstDay = repeatedDays.get(0);
                                }
                            } else {
                                firstDay = repeatedDays.get(0) + 1;
                            }
                        } else if (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE)) {
                            firstDay = repeatedDays.get(0);
                        } else {
                            firstDay = repeatedDays.get(1);
                        }
                        break;
                    case "Repeat Daily":
                        // Same rule as several custom days: a later minute in this hour keeps
                        // today, otherwise the second parsed entry is taken.
                        if (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE)) {
                            firstDay = repeatedDays.get(0);
                        } else {
                            firstDay = repeatedDays.get(1);
                        }
                        break;
                    case "Monday to Friday":  // Only work days
                        if (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE)) {
                            firstDay = repeatedDays.get(0);
                        } else if (repeatedDays.get(0) == Calendar.FRIDAY) {  // If today is Friday
                            firstDay = repeatedDays.get(0) + 3;  // Monday
                        } else {  // If any other day
                            firstDay = repeatedDays.get(1);  // Tomorrow
                        }
                        break;
                    case "Repeat Today":
                        // This case is reached only at the current hour or earlier. A time already
                        // passed today becomes tomorrow: Calendar.add moves one day on, wrapping
                        // Saturday to Sunday, and repeatData is renamed so the label follows.
                        if (hour < now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute <= now.get(Calendar.MINUTE))) {
                            now.add(Calendar.DAY_OF_WEEK, 1);
                            firstDay = now.get(Calendar.DAY_OF_WEEK);
                            repeatData.setName("Repeat Tomorrow");
                        } else if (hour >= now.get(Calendar.HOUR_OF_DAY) && (hour != now.get(Calendar.HOUR_OF_DAY) || minute > now.get(Calendar.MINUTE))) {
                            firstDay = now.get(Calendar.DAY_OF_WEEK);
                        }
                        break;
                    case "Repeat Tomorrow":
                        // if the alarm time is still ahead today
                        if (hour > now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE))) {
                            firstDay = now.get(Calendar.DAY_OF_WEEK);
                            repeatData.setName("Repeat Today");
                        } else if (hour <= now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute <= now.get(Calendar.MINUTE))) {
                            now.add(Calendar.DAY_OF_WEEK, 1);
                            firstDay = now.get(Calendar.DAY_OF_WEEK);
                        }
                        break;
                }
            }
        } else if (repeatedDays.get(0) != now.get(Calendar.DAY_OF_WEEK) && !repeatSetByUser) {
            if (hour > now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE))) {
                firstDay = now.get(Calendar.DAY_OF_WEEK);
            }
        } else if (repeatedDays.get(0) != now.get(Calendar.DAY_OF_WEEK) && repeatData.getName().equals("Repeat Tomorrow")) {
            // Check for repeat tomorrow label and alarm in the past for "Repeat Tomorrow"
            if (hour > now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE))) {
                firstDay = now.get(Calendar.DAY_OF_WEEK);
            } else if (hour <= now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute <= now.get(Calendar.MINUTE))) {
                now.add(Calendar.DAY_OF_WEEK, 1);
                firstDay = now.get(Calendar.DAY_OF_WEEK);
            }
        }

        // The repeat button reads this value to seed Repeat Custom from the day the label
        // currently shows.
        selectedDay = firstDay;
        String timeRemaining = AlarmUtils.timeRemainingForDay(this, firstDay, hour, minute);
        timeRemainText.setText(timeRemaining);
    }

    // All LinearLayout with TextView except the last one "Repeat Custom"(in the last case show Alarm days)
    private void updateRepeatLabel() {
        // Shows the repeat mode on the repeat button and sets the delete-after mask. Repeating
        // modes show the mask, whose click only shows a toast, and Daily and Monday-to-Friday also
        // uncheck the switch. Today and Tomorrow hide the mask so the switch can be used. A name
        // not listed changes nothing.
        switch (repeatData.getName()) {
            case "Repeat Daily":
                // Once listeners are attached, this uncheck also fires the delete-after listener
                // and resets deleteAfter to false.
                deleteAfterSwitch.setChecked(false);
                deleteAfterMask.setVisibility(View.VISIBLE);
                repeatText.setText(getResources().getString(ScalarmResources.scalarm_repeat_daily));
                break;
            case "Monday to Friday":
                deleteAfterSwitch.setChecked(false);
                deleteAfterMask.setVisibility(View.VISIBLE);
                repeatText.setText(getResources().getString(ScalarmResources.scalarm_repeat_monday_to_friday));
                break;
            case "Repeat Custom":
                deleteAfterMask.setVisibility(View.VISIBLE);
                // Custom modes show the actual day names, and the switch keeps whatever state it
                // had.
                repeatText.setText(buildRepeatDaysLabel());
                break;
            case "Repeat Today":
                deleteAfterMask.setVisibility(View.GONE);
                repeatText.setText(getResources().getString(ScalarmResources.scalarm_repeat_today));
                break;
            case "Repeat Tomorrow":
                deleteAfterMask.setVisibility(View.GONE);
                repeatText.setText(getResources().getString(ScalarmResources.scalarm_repeat_tomorrow));
                break;
        }
    }

    // Automatic change of the labels "Repeat/Today/Tomorrow" when the time is change
    private void updateTodayTomorrowLabel(int hour, int minute) {
        // Only the button text changes here; repeatData keeps its name, which updateTimeRemain and
        // OK correct. Strictly later than now means Today: at 14:30, a time of 14:31 is Today,
        // while 14:30 and 09:00 are Tomorrow.
        Calendar now = Calendar.getInstance();
        if (hour >= now.get(Calendar.HOUR_OF_DAY) && (hour != now.get(Calendar.HOUR_OF_DAY) || minute > now.get(Calendar.MINUTE))) {
            repeatText.setText(getResources().getString(ScalarmResources.scalarm_repeat_today));
        } else {
            repeatText.setText(getResources().getString(ScalarmResources.scalarm_repeat_tomorrow));
        }
    }

    /**
     * Checks that the URI can be opened by creating a MediaPlayer for it, then shows the ringtone
     * title for the URI that is finally kept.
     */
    private void updateRingtoneTitle() {
        MediaPlayer player = MediaPlayer.create(this, ringtoneUri);
        if (player == null) {
            // ringtone can't be played, fall back to the default one
            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
        } else {
            // The player was only a probe, so it is released at once to free its native resources.
            player.release();
        }

        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        String title = ringtone.getTitle(this);
        ringtoneText.setText(title);
    }

    /**
     * Opens the system picker limited to alarm sounds, with Silent and Default entries offered.
     * The answer comes back in onActivityResult under PICK_RINGTONE_REQUEST_CODE.
     */
    private void launchRingtonePicker() {
        // The local copy shadows the field, so falling back to the default only preselects it and
        // does not change ringtoneUri.
        Uri ringtoneUri = this.ringtoneUri;
        if (ringtoneUri == null) {
            ringtoneUri = getDefaultRingtone();
        }

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(ScalarmResources.scalarm_select_ringtone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        startActivityForResult(intent, PICK_RINGTONE_REQUEST_CODE);
    }

    /**
     * Copies the label box into the label field, or "" when the box is empty. The keyboard is
     * hidden only when there was text.
     */
    private void readLabelText(EditText labelText) {
        if (labelText.getText().length() > 0) {
            label = labelText.getText().toString();

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // hide virtual keyboard after clicking "OK" button
                inputManager.hideSoftInputFromWindow(labelText.getWindowToken(), 0);
            }
        } else {
            label = "";
        }
    }

    /**
     * Persists alarmData. Request code 1 inserts under the given id, storing the booleans as 1 or
     * 0 and the ringtone URI as a string. Codes 2 and 3 update from alarmData and ignore alarmId.
     * It must run after fillAlarmData and after OK has set firstDay and timeInMilliseconds.
     */
    private void storeAlarm(AlarmDatabaseHelper alarmDatabase, long alarmId) {
        if (requestCode == 1) {
            // Calls toString on getRingtoneUri(), so alarmData must hold a non-null ringtone URI.
            alarmDatabase.insertAlarm(alarmId, alarmData.getRepeatState(), alarmData.getDays(), alarmData.getTimeInMilliseconds(), alarmData.getFirstDay(), alarmData.getHour(), alarmData.getMinutes(), alarmData.getRingtoneUri().toString(), (alarmData.getVibrateAlarmSounds() ? 1 : 0), (alarmData.getDeleteAfter() ? 1 : 0), alarmData.getLabel(), alarmData.getCreateDate(), (alarmData.getEnabled() ? 1 : 0));
        } else if (requestCode == 2 || requestCode == 3) {
            alarmDatabase.updateAlarm(alarmData);
        }
    }

    // get Days from Calendar in case of "Repeat Today/Tomorrow"
    private void setRepeatFromDay(int day, int repeatType) {

        // Repeat Today 0; Repeat Tomorrow 1; Repeat Custom -1;
        repeatData = new RepeatCustomData();
        // day -1 means the day is derived from today. repeatType 0 names it Repeat Today, 1 names
        // it Repeat Tomorrow, and any other value, including -1, keeps Repeat Custom. A concrete
        // day number is always named Repeat Custom.
        String repeatLabel = "Repeat Custom";
        if (day == -1) {
            switch (repeatType) {
                case 0:
                    repeatLabel = "Repeat Today";
                    break;
                case 1:
                    repeatLabel = "Repeat Tomorrow";
                    break;
            }
        }
        repeatData.setName(repeatLabel);

        Calendar calendar = Calendar.getInstance();

        if (day == -1) {
            // get day of the week from calendar
            day = calendar.get(Calendar.DAY_OF_WEEK);
            // Any repeatType other than 0 moves one day on, and 8 wraps to Sunday 1. For example,
            // Saturday 7 with type 1 gives 1, which sets day7.
            if (repeatType != 0) {
                day++;
            }
            if (day == 8) {
                day = 1;
            }
        }

        // Sunday=1; Monday=2; Tuesday=3; Wednesday=4; Thursday=5; Friday=6; Saturday=7;
        switch (day) {
            // Exactly one flag is set, translating Calendar numbering into the Monday-first flags.
            // A day outside 1 to 7 leaves every flag unset.
            case 1:
                repeatData.setRepeatOnDay7(true);
                break;
            case 2:
                repeatData.setRepeatOnDay1(true);
                break;
            case 3:
                repeatData.setRepeatOnDay2(true);
                break;
            case 4:
                repeatData.setRepeatOnDay3(true);
                break;
            case 5:
                repeatData.setRepeatOnDay4(true);
                break;
            case 6:
                repeatData.setRepeatOnDay5(true);
                break;
            case 7:
                repeatData.setRepeatOnDay6(true);
                break;
        }
    }

    /**
     * Copies the screen fields into alarmData. Only request code 1 creates a new object; edits
     * reuse the loaded one, so its alarm id is kept. Every call marks the alarm enabled and resets
     * the create date to now. firstDay and timeInMilliseconds are left for the OK handler to fill.
     */
    private void fillAlarmData() {
        if (requestCode == 1) {
            alarmData = new ManageAlarmData();
        }
        alarmData.setRepeatState(repeatData.getName());
        alarmData.setDays(buildRepeatDaysCode());
        alarmData.setRingtoneUri(ringtoneUri);
        alarmData.setVibrateAlarmSounds(vibrateAlarm);
        alarmData.setDeleteAfter(deleteAfter);
        alarmData.setLabel(label);
        alarmData.setHour(hour);
        alarmData.setMinutes(minute);
        alarmData.setEnabled(true);

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        alarmData.setCreateDate(date.getTime());
    }

    /**
     * Attaches every interactive handler. It is called once at the end of onCreate, after the
     * fields these handlers read have been set.
     */
    private void setBtnListeners(ImageButton deleteButton, ImageButton okBtn, LinearLayout repeatBtn, LinearLayout ringtoneButton, SwitchCompat vibrateSwitch, final EditText labelText) {

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete only asks the caller to remove the alarm: it returns RESULT_OK with the
                // position and database id, then closes. Nothing is cancelled or removed in this
                // class.
                new AlertDialog.Builder(ManageAlarmActivity.this).setTitle(getResources().getString(ScalarmResources.scalarm_deletion_alert_dialog_title)).setMessage(getResources().getString(ScalarmResources.scalarm_deletion_alert_dialog_message)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("DELETE_THIS_ALARM", true);
                        intent.putExtra("DELETE_ITEM_POSITION", itemPosition);
                        intent.putExtra("ALARM_DB_ID", alarmData.getAlarmId());
                        setResult(RESULT_OK, intent);

                        onBackPressed();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taken once at click time and reused for both Today/Tomorrow checks below, so
                // both use the same "now".
                Calendar calendar = Calendar.getInstance();

                // if case of "Repeat Today/Tomorrow" and Repeat Btn new values should be applicable
                // first check for condition of "today/tomorrow" (if time is in past)
                if (!repeatSetByUser) {
                    // Days the user never picked are recomputed from the time so the mode matches
                    // it. For example, at 18:00 an alarm for 07:00 becomes Repeat Tomorrow with
                    // tomorrow's flag.
                    if (hour >= calendar.get(Calendar.HOUR_OF_DAY) && (hour != calendar.get(Calendar.HOUR_OF_DAY) || minute > calendar.get(Calendar.MINUTE))) {
                        setRepeatFromDay(-1, 0);
                    } else {
                        setRepeatFromDay(-1, 1);
                    }
                }

                readLabelText(labelText);

                if (repeatData == null) {
                    // Fallback: repeatType -1 sets tomorrow's flag under the name Repeat Custom.
                    setRepeatFromDay(-1, -1);
                }

                fillAlarmData();

                if (requestCode == 2 || requestCode == 3) {
                    // The old schedule is cancelled under the stored id before a new one is made.
                    // Stored Today/Tomorrow alarms are then re-evaluated and refilled, so a Repeat
                    // Today whose time has passed is saved as Repeat Tomorrow.
                    AlarmUtils.cancelAlarm(ManageAlarmActivity.this, (int) alarmData.getAlarmId());
                    if (alarmData.getRepeatState().equals("Repeat Today") || alarmData.getRepeatState().equals("Repeat Tomorrow")) {
                        // check whether the alarm time has already passed today
                        if (hour >= calendar.get(Calendar.HOUR_OF_DAY) && (hour != calendar.get(Calendar.HOUR_OF_DAY) || minute > calendar.get(Calendar.MINUTE))) {
                            setRepeatFromDay(-1, 0);
                        } else {
                            setRepeatFromDay(-1, 1);
                        }
                        fillAlarmData();
                    }
                }

                List<Integer> repeatedDays = AlarmUtils.parseRepeatDays(alarmData.getDays());
                alarmData.setFirstDay(repeatedDays.get(0));

                // The timestamp is built in a UTC calendar on the day of month that
                // addWeekdayOffset returns for the first repeat day, at the chosen hour and minute
                // with zero seconds. Calendar is lenient by default, so a day past the month's end
                // rolls into the next month.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                int day = cal.get(Calendar.DATE);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                int dayToSet = AlarmUtils.addWeekdayOffset(day, dayOfWeek, repeatedDays.get(0));

                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), dayToSet, alarmData.getHour(), alarmData.getMinutes(), 0);
                long timeInMilliseconds = cal.getTimeInMillis();
                alarmData.setTimeInMilliseconds(timeInMilliseconds);

                // The type code decides how AlarmUtils schedules the alarm. When it is 0 and more
                // than one day is set, the second day is passed as well; otherwise -1 means there
                // is no second day.
                int alarmTypeFlag = AlarmUtils.repeatTypeCode(alarmData.getRepeatState(), repeatedDays.size(), alarmData.getDeleteAfter());
                long scheduledTime;
                int secondSelectedDay = -1;

                if (alarmTypeFlag == 0 && repeatedDays.size() > 1) {
                    secondSelectedDay = repeatedDays.get(1);
                }

                if (requestCode == 1) {
                    // A new alarm gets a random UUID whose int hashCode serves both as scheduling
                    // id and database id. A result of -1 from scheduleAlarm means failure: a toast
                    // is shown and the screen stays open with nothing stored.
                    alarmUuid = UUID.randomUUID().toString();
                    scheduledTime = AlarmUtils.scheduleAlarm(ManageAlarmActivity.this, alarmTypeFlag, alarmData.getHour(), alarmData.getMinutes(), alarmUuid.hashCode(), repeatedDays.get(0), secondSelectedDay, alarmData.getLabel(), alarmData.getVibrateAlarmSounds() ? 2 : 1, dataBaseName);
                    if (scheduledTime != -1) {
                        String timeRemaining = AlarmUtils.formatTimeRemaining(ManageAlarmActivity.this, scheduledTime);
                        showToast(timeRemaining);
                        storeAlarm(alarmDatabase, alarmUuid.hashCode());

                        // Pass the new alarm info to the parent activity
                        Intent intent = new Intent();
                        intent.putExtra("MODIFY_THIS_ALARM", true);
                        intent.putExtra("MODIFY_ITEM_POSITION", itemPosition);
                        intent.putExtra("MANAGE_ALARM_DATA", alarmData);
                        // RESULT_FIRST_USER marks a saved alarm, distinct from the RESULT_OK used
                        // for a delete request.
                        setResult(RESULT_FIRST_USER, intent);

                    } else {
                        showToast(getString(ScalarmResources.scalarm_toast_alarm_is_not_saved));
                        return;
                    }
                } else if (requestCode == 2 || requestCode == 3) {
                    // Edits reschedule and update under the existing alarm id, so the caller's
                    // item keeps its identity.
                    scheduledTime = AlarmUtils.scheduleAlarm(ManageAlarmActivity.this, alarmTypeFlag, alarmData.getHour(), alarmData.getMinutes(), alarmData.getAlarmId(), repeatedDays.get(0), secondSelectedDay, alarmData.getLabel(), alarmData.getVibrateAlarmSounds() ? 2 : 1, dataBaseName);
                    if (scheduledTime != -1) {
                        String timeRemaining = AlarmUtils.formatTimeRemaining(ManageAlarmActivity.this, scheduledTime);
                        showToast(timeRemaining);
                        storeAlarm(alarmDatabase, alarmData.getAlarmId());

                        // Pass the new alarm info to the parent activity
                        Intent intent = new Intent();
                        intent.putExtra("MODIFY_THIS_ALARM", true);
                        intent.putExtra("MODIFY_ITEM_POSITION", itemPosition);
                        intent.putExtra("MANAGE_ALARM_DATA", alarmData);
                        setResult(RESULT_FIRST_USER, intent);
                    } else {
                        showToast(getString(ScalarmResources.scalarm_toast_alarm_is_not_saved));
                        return;
                    }
                } else {
                    // Any other request code leaves without scheduling, saving or closing.
                    return;
                }
                // Reached only after a successful schedule and store.
                onBackPressed();
            }
        });

        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A custom mode the user never set is reseeded from selectedDay, so the fragment
                // opens on the day the time-remaining label shows. From here on, repeatSetByUser
                // stays true unless the fragment reports otherwise.
                if (!repeatSetByUser && repeatData.getName().equals("Repeat Custom")) {
                    setRepeatFromDay(selectedDay, -1);
                }
                repeatSetByUser = true;

                // The fragment receives the repeat data and the default-mode flag under these
                // keys. A null repeatData is replaced by an empty Repeat Custom.
                Bundle repeatBundle = new Bundle();

                if (repeatData != null) {
                    repeatBundle.putParcelable("REPEAT_CUSTOM_DATA", repeatData);
                    repeatBundle.putBoolean("DEFAULT_REPEAT_MODE", defaultRepeatMode);
                } else if (repeatData == null) {
                    RepeatCustomData customDataToRepeat = new RepeatCustomData();
                    customDataToRepeat.setName("Repeat Custom");

                    repeatBundle.putParcelable("REPEAT_CUSTOM_DATA", customDataToRepeat);
                    repeatBundle.putBoolean("DEFAULT_REPEAT_MODE", defaultRepeatMode);
                }

                RepeatSettingsFragment repeatSettingsFragment = new RepeatSettingsFragment();
                repeatSettingsFragment.setArguments(repeatBundle);
                showRepeatFragment(repeatSettingsFragment);

                // The keyboard is hidden and focus cleared so the label box does not keep input
                // under the fragment.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // hide virtual keyboard
                if (inputManager != null && getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (getCurrentFocus() != null) {
                    getCurrentFocus().clearFocus();
                }
            }
        });

        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when READ_EXTERNAL_STORAGE is granted. Otherwise a
                // permission request with code 5 is made, and onRequestPermissionsResult clicks
                // this button again once READ is granted.
                if (ContextCompat.checkSelfPermission(ManageAlarmActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    launchRingtonePicker();
                } else {
                    ActivityCompat.requestPermissions(ManageAlarmActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                }
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When switched on, the phone gives a 100 ms buzz as feedback.
                vibrateAlarm = isChecked;

                if (isChecked) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(100);
                    }
                }
            }
        });

        deleteAfterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                deleteAfter = isChecked;
            }
        });

        // Existing listeners are replaced, so this must run after the picker time set in onCreate
        // to avoid firing then.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                // We call 'updateTodayTomorrowLabel' which changes the RepeatBtn value
                // only if the repeat mode is 'Today' or 'Tomorrow'
                if (repeatData.getName().equals("Repeat Today") || repeatData.getName().equals("Repeat Tomorrow")) {
                    updateTodayTomorrowLabel(hour, minute);
                }

                // The fields must follow the picker because OK and onSaveInstanceState read them
                // and do not ask the picker.
                ManageAlarmActivity.this.hour = hour;
                ManageAlarmActivity.this.minute = minute;

                // Update "Time remaining" label accordingly
                updateTimeRemain(hour, minute);
            }
        });

        deleteAfterMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mask covers the switch for repeating modes, so touching it only explains why
                // the option is unavailable.
                String title = getString(ScalarmResources.scalarm_toast_functionality_only_for_repeat_once);
                showToast(title);
            }
        });
    }


    /**
     * Only a successful ringtone pick is handled; a cancelled picker or any other request leaves
     * the ringtone unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case PICK_RINGTONE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ringtoneUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // get the updated title
                    updateRingtoneTitle();
                    break;
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppManager.getInstance().prepareActivity(this);

        super.onCreate(savedInstanceState);
        // set content view(layout) for this activity
        setContentView(ScalarmLayouts.scalarm_activity_manage_alarm);

        // An empty Toast gives showToast something to cancel on its first call.
        toast = new Toast(this);

        // get reference to the text fields
        repeatText = findViewById(ScalarmIds.scalarm_tv_setting_repeat);
        ringtoneText = findViewById(ScalarmIds.scalarm_tv_setting_ringtone);
        timeRemainText = findViewById(ScalarmIds.scalarm_tv_time_remain);

        // get reference to the switch
        deleteAfterSwitch = findViewById(ScalarmIds.scalarm_sw_delete_after);
        deleteAfterMask = findViewById(ScalarmIds.scalarm_ll_mask_delete_after);

        // get reference to the TimePicker
        timePicker = findViewById(ScalarmIds.scalarm_time_picker);
        // The picker turns off its own saving from the parent; turned on, it keeps its time across
        // recreation and reports it through the time listener.
        timePicker.setSaveFromParentEnabled(true);
        // Follows the device 24-hour setting; onResume applies it again so a change made while
        // away is picked up.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));

        // get reference to the buttons
        ImageButton backButton = findViewById(ScalarmIds.scalarm_back_button);
        final ImageButton deleteButton = findViewById(ScalarmIds.scalarm_manage_alarm_delete_button);
        ImageButton okBtn = findViewById(ScalarmIds.scalarm_ok_button);
        LinearLayout repeatButton = findViewById(ScalarmIds.scalarm_ll_repeat_button);
        ringtoneButton = findViewById(ScalarmIds.scalarm_ll_ringtone_button);

        // get reference to the switch
        SwitchCompat vibrateAlarmSwitch = findViewById(ScalarmIds.scalarm_sw_vibrate_alarm_sounds);

        // get reference to the EditText label
        final EditText labelText = findViewById(ScalarmIds.scalarm_et_label);
        //Set scrolling movement for EditText - possibility scroll the text
        labelText.setMovementMethod(new ScrollingMovementMethod());

        TintUtils.applyTint(getResources().getColor(ColorIds.scalarm_blue), labelText, false, TAG);
        TintUtils.tintSwitch(deleteAfterSwitch, false, TAG);
        TintUtils.tintSwitch(vibrateAlarmSwitch, false, TAG);

        // get data from previous activity
        Bundle incomingData = getIntent().getExtras();
        // DATA_BASE_NAME selects the database for the helper and for scheduling. REQUEST_CODE
        // selects create or edit.
        if (incomingData != null) {
            dataBaseName = incomingData.getString("DATA_BASE_NAME");
            requestCode = incomingData.getInt("REQUEST_CODE");
        }

        // Opened here and closed in onDestroy; onResume reopens it only if it is null.
        alarmDatabase = new AlarmDatabaseHelper(this, dataBaseName);

        // execute this if new alarm is needed to be created
        if (requestCode == 1) {
            Calendar calendar = Calendar.getInstance();
            deleteButton.setVisibility(View.GONE);
            vibrateAlarmSwitch.setChecked(vibrateAlarm);
            deleteAfterSwitch.setChecked(deleteAfter);

            // Restores the loose fields saved by onSaveInstanceState for code 1. The picker
            // restores its own time, so readPickerTime brings hour and minute back from it.
            if (savedInstanceState != null) {
                selectedDay = savedInstanceState.getInt("SELECT_DAY");
                repeatData = savedInstanceState.getParcelable("REPEAT_CUSTOM_DATA");
                repeatSetByUser = savedInstanceState.getBoolean("REPEAT_BTN_HAS_BEEN_SET");
                ringtoneUri = Uri.parse(savedInstanceState.getString("URI_RING_TONE"));
                vibrateAlarm = savedInstanceState.getBoolean("VIBRATE_ALARM");
                deleteAfter = savedInstanceState.getBoolean("DELETE_AFTER");
                defaultRepeatMode = savedInstanceState.getBoolean("DEFAULT_REPEAT_MODE");
                orientationChanged = savedInstanceState.getBoolean("DEVICE_ORIENTATION_CHANGED");
                readPickerTime(timePicker);
                updateRepeatLabel();
                updateTimeRemain(hour, minute);
            } else {
                // A fresh alarm moves the calendar one day ahead so selectedDay starts as
                // tomorrow. The picker shows the current hour and minute, which are not strictly
                // later than now, so the test below chooses Repeat Tomorrow.
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                selectedDay = calendar.get(Calendar.DAY_OF_WEEK);
                repeatSetByUser = false;
                deleteAfterMask.setVisibility(View.GONE);
                ringtoneUri = getDefaultRingtone();
                setPickerTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                readPickerTime(timePicker);
                if (hour >= calendar.get(Calendar.HOUR_OF_DAY) && (hour != calendar.get(Calendar.HOUR_OF_DAY) || minute > calendar.get(Calendar.MINUTE))) {
                    setRepeatFromDay(-1, 0);
                } else {
                    setRepeatFromDay(-1, 1);
                }
                // Time remaining is computed from the calendar time, which matches the picker at
                // this point.
                updateTimeRemain(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                if (initialHour == 0 && initialMinute == 0) {
                    readPickerTime(timePicker);
                }
                updateRepeatLabel();
            }

            // Runs for both the fresh and the restored paths, so ringtoneUri must be set by then.
            updateRingtoneTitle();
        }

        // execute this if alarm is needed to be modified
        else if (requestCode == 2 || requestCode == 3) {
            // make delete button visible
            deleteButton.setVisibility(View.VISIBLE);
            // Edits tell the repeat fragment not to use its default mode.
            defaultRepeatMode = false;

            // After recreation, the alarmData saved by onSaveInstanceState holds the edited state.
            // Otherwise the caller's copy from the intent is used, and only code 2 carries a list
            // position.
            if (savedInstanceState != null) {
                alarmData = savedInstanceState.getParcelable("MANAGE_ALARM_DATA");
                itemPosition = savedInstanceState.getInt("ITEM_POSITION");
                orientationChanged = savedInstanceState.getBoolean("DEVICE_ORIENTATION_CHANGED");
            } else {
                if (incomingData != null) {
                    alarmData = incomingData.getParcelable("MANAGE_ALARM_DATA");
                    if (requestCode == 2) {
                        itemPosition = incomingData.getInt("ITEM_POSITION");
                    }
                }
            }

            // Without data, onCreate returns before the tick receiver and all listeners are set
            // up, leaving a screen that does not respond to its controls.
            if (alarmData == null) {
                Log.d(TAG, "ManageAlarmData is null!");
                return;
            }
            // Today/Tomorrow alarms count as not user-set, so OK recomputes which of the two
            // applies.
            repeatSetByUser = !alarmData.getRepeatState().equals("Repeat Today") && !alarmData.getRepeatState().equals("Repeat Tomorrow");

            this.loadRepeatDays(alarmData.getDays(), alarmData.getRepeatState());

            updateRepeatLabel();
            initialHour = alarmData.getHour();
            initialMinute = alarmData.getMinutes();
            vibrateAlarm = alarmData.getVibrateAlarmSounds();
            deleteAfter = alarmData.getDeleteAfter();
            label = alarmData.getLabel();
            hour = alarmData.getHour();
            minute = alarmData.getMinutes();
            ringtoneUri = alarmData.getRingtoneUri();
            updateRingtoneTitle();
            vibrateAlarmSwitch.setChecked(vibrateAlarm);
            deleteAfterSwitch.setChecked(deleteAfter);
            // The stored label must not be null, because equals is called on it.
            if (!label.equals("")) {
                labelText.setText(label);
            }
            // The time-remaining label is refreshed before the picker moves; the listener is not
            // attached yet, so setPickerTime does not trigger it.
            updateTimeRemain(hour, minute);
            setPickerTime(hour, minute);

            // Only the name of a stored Today/Tomorrow alarm is re-evaluated against now, not its
            // flags. For example, an alarm saved as Repeat Today for 08:00 and opened at 10:00
            // shows Repeat Tomorrow.
            if (alarmData.getRepeatState().equals("Repeat Today") || alarmData.getRepeatState().equals("Repeat Tomorrow")) {
                Calendar calendar = Calendar.getInstance();
                if (hour >= calendar.get(Calendar.HOUR_OF_DAY) && (hour != calendar.get(Calendar.HOUR_OF_DAY) || minute > calendar.get(Calendar.MINUTE))) {
                    repeatData.setName("Repeat Today");
                } else {
                    repeatData.setName("Repeat Tomorrow");
                }
                updateRepeatLabel();
            }
        }

        // Android sends ACTION_TIME_TICK every minute. Each tick refreshes the time remaining and,
        // outside custom mode, the label, so a passed Repeat Today switches to Tomorrow by itself.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    readPickerTime(timePicker);
                    updateTimeRemain(hour, minute);

                    if (!repeatData.getName().equals("Repeat Custom")) {
                        updateRepeatLabel();
                    }
                }
            }
        };
        // ACTION_TIME_TICK can only be received by a receiver registered in code; it is
        // unregistered in onDestroy.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Attached last, after the setup above has moved the picker and set the switches.
        setBtnListeners(deleteButton, okBtn, repeatButton, ringtoneButton, vibrateAlarmSwitch, labelText);
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate returned early for missing alarm data, so the guard
        // avoids unregistering something never registered.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        super.onDestroy();
        alarmDatabase.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the ringtone request (code 5) is followed up, and only when READ_EXTERNAL_STORAGE
        // ended up granted.
        if (requestCode == 5 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ringtoneButton.callOnClick();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already read the saved true value; it is cleared once the restore finishes.
        orientationChanged = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the helper only if it is missing, using the database name read in onCreate.
        if (alarmDatabase == null) {
            alarmDatabase = new AlarmDatabaseHelper(this, dataBaseName);
        }
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Set before saving, so the bundle always stores true.
        orientationChanged = true;
        // New alarms save their loose fields. Edits fold the current screen into alarmData through
        // fillAlarmData and save it whole, which onCreate then restores as MANAGE_ALARM_DATA.
        if (requestCode == 1) {
            savedInstanceState.putInt("SELECT_DAY", selectedDay);
            savedInstanceState.putParcelable("REPEAT_CUSTOM_DATA", repeatData);
            savedInstanceState.putBoolean("REPEAT_BTN_HAS_BEEN_SET", repeatSetByUser);
            savedInstanceState.putBoolean("VIBRATE_ALARM", vibrateAlarm);
            savedInstanceState.putBoolean("DELETE_AFTER", deleteAfter);
            savedInstanceState.putBoolean("DEFAULT_REPEAT_MODE", defaultRepeatMode);
            savedInstanceState.putBoolean("DEVICE_ORIENTATION_CHANGED", orientationChanged);
            savedInstanceState.putString("URI_RING_TONE", String.valueOf(ringtoneUri));
        } else if (requestCode == 2 || requestCode == 3) {
            fillAlarmData();
            savedInstanceState.putParcelable("MANAGE_ALARM_DATA", alarmData);
            savedInstanceState.putInt("ITEM_POSITION", itemPosition);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRepeatCustomChanged(RepeatCustomData repeatCustomData, Boolean noDaysSelected, Boolean defaultRepeatMode, Boolean repeatBtnHasBeenSet) {
        // Null data means the fragment closed without a choice, and only the user-set flag is
        // taken over. Otherwise the new data is adopted, the picker is re-read, and the
        // time-remaining and repeat labels are refreshed.
        if (repeatCustomData == null) {
            this.repeatSetByUser = repeatBtnHasBeenSet;
        } else {
            this.defaultRepeatMode = defaultRepeatMode;
            // Choosing no day hands control back to the time-based Today/Tomorrow logic used by OK
            // and the tick receiver.
            if (noDaysSelected) {
                this.repeatSetByUser = false;
            }
            repeatData = repeatCustomData;
            readPickerTime(timePicker);
            // updateTimeRemain needs at least one flag in the new data, and it can rename a
            // Today/Tomorrow mode before the block below sets the name.
            updateTimeRemain(hour, minute);

            // When no day was selected, the data is renamed Today or Tomorrow using the same
            // "strictly later than now" test.
            if (noDaysSelected) {
                Calendar calendar = Calendar.getInstance();
                if (hour >= calendar.get(Calendar.HOUR_OF_DAY) && (hour != calendar.get(Calendar.HOUR_OF_DAY) || minute > calendar.get(Calendar.MINUTE))) {
                    repeatData.setName("Repeat Today");
                } else {
                    repeatData.setName("Repeat Tomorrow");
                }
            } else {
                if (repeatData.getName().equals("Repeat Custom")) {
                    repeatText.setText(buildRepeatDaysLabel());
                }
            }
            // Applies whichever name was set above to the button text and the delete-after mask.
            updateRepeatLabel();
        }
    }
}
