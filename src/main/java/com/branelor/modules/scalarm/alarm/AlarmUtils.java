/*
 * Turns stored alarm rows into ManageAlarmData objects, works out next ring times and "time
 * remaining" text, and arms or cancels exact AlarmManager broadcasts to AlarmReceiver. The main
 * path is rescheduleAlarms: it loads a list of database names from AlarmPreferenceStore, reads
 * every alarm through AlarmDatabaseHelper and readAlarms, and maps each alarm's repeat state to a
 * type code with repeatTypeCode. It may then rewrite one-shot alarms in the database or show a
 * missed-alarm notification, and finally re-arms the alarm with scheduleAlarm. The alarm id is the
 * PendingIntent request code in both scheduleAlarm and cancelAlarm, so one cancels what the other
 * armed. Stored ring times are decoded in UTC, while "now" is read in the default zone.
 */
package com.branelor.modules.scalarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;

import com.branelor.modules.scalarm.ScalarmResources;
import com.branelor.modules.scalarm.database.AlarmDatabaseHelper;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Has no fields and only static methods, so all state lives in the alarm databases, the preference
 * list and AlarmManager.
 */
public class AlarmUtils {
    /**
     * Reads only the row the cursor already points at, without moving it, so the caller must
     * position it first. Returns null for a null cursor. The cursor is closed afterwards and
     * cannot be reused.
     */
    public static ManageAlarmData readAlarm(Cursor cursor) {
        if (cursor == null)
            return null;
        ManageAlarmData manageAlarmData = new ManageAlarmData();
        try {
            long alarmId = cursor.getLong(cursor.getColumnIndex("_id"));
            long alarmCreateDate = cursor.getLong(cursor.getColumnIndex("Create_Date"));
            // Only a stored value of exactly 1 counts as enabled; 0 or any other number reads as
            // false. Delete_after and Vibrate_alarm_sounds below follow the same rule.
            boolean isEnabled = cursor.getInt(cursor.getColumnIndex("Enabled")) == 1;
            int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
            int minutes = cursor.getInt(cursor.getColumnIndex("Minutes"));
            String label = cursor.getString(cursor.getColumnIndex("Label"));
            String days = cursor.getString(cursor.getColumnIndex("Days"));
            long timeMillis = cursor.getLong(cursor.getColumnIndex("Time_in_milliseconds"));
            int firstDay = cursor.getInt(cursor.getColumnIndex("First_day"));
            String uris = cursor.getString(cursor.getColumnIndex("Ringtone"));
            boolean vibrateAlarmSounds = (cursor.getInt(cursor.getColumnIndex("Vibrate_alarm_sounds"))
                    == 1);
            boolean deleteAfter = cursor.getInt(cursor
                    .getColumnIndex("Delete_after")) == 1;
            String repeatState = cursor.getString(cursor
                    .getColumnIndex("Repeat_state"));
            manageAlarmData.setAlarmId(alarmId);
            manageAlarmData.setCreateDate(alarmCreateDate);
            manageAlarmData.setEnabled(isEnabled);
            manageAlarmData.setHour(hour);
            manageAlarmData.setMinutes(minutes);
            manageAlarmData.setRepeatState(repeatState);
            manageAlarmData.setDays(days);
            manageAlarmData.setTimeInMilliseconds(timeMillis);
            manageAlarmData.setFirstDay(firstDay);
            manageAlarmData.setLabel(label);
            manageAlarmData.setRingtoneUri(Uri.parse(uris));
            manageAlarmData.setVibrateAlarmSounds(vibrateAlarmSounds);
            manageAlarmData.setDeleteAfter(deleteAfter);
            // The repeat flag has no column and is always reset to false on read.
            manageAlarmData.setRepeatFlag(false);
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return manageAlarmData;
    }

    /**
     * Walks every row from the first, building one ManageAlarmData per row with the same column
     * mapping as readAlarm. A null cursor gives an empty list, and the cursor is closed when done.
     */
    public static ArrayList<ManageAlarmData> readAlarms(Cursor cursor) {
        if (cursor == null)
            return new ArrayList<ManageAlarmData>();

        // Uses the row count as the list's initial capacity, so the list does not grow while
        // filling.
        int count = cursor.getCount();
        ArrayList<ManageAlarmData> arrayList = new ArrayList<ManageAlarmData>(count);

        try {
            // moveToFirst returns false on an empty cursor, so the loop is skipped and an empty
            // list is returned.
            if (cursor.moveToFirst()) {
                while (true) {
                    long alarmId = cursor.getLong(cursor.getColumnIndex("_id"));
                    long alarmCreateDate = cursor.getLong(cursor.getColumnIndex("Create_Date"));
                    boolean isEnabled = cursor.getInt(cursor.getColumnIndex("Enabled")) == 1;
                    long timeMillis = cursor.getLong(cursor.getColumnIndex("Time_in_milliseconds"));
                    int firstDay = cursor.getInt(cursor.getColumnIndex("First_day"));
                    int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
                    int minutes = cursor.getInt(cursor.getColumnIndex("Minutes"));
                    String label = cursor.getString(cursor.getColumnIndex("Label"));
                    String days = cursor.getString(cursor.getColumnIndex("Days"));
                    String uris = cursor.getString(cursor.getColumnIndex("Ringtone"));
                    boolean vibrateAlarmSounds = (cursor.getInt(cursor.getColumnIndex("Vibrate_alarm_sounds"))
                            == 1);
                    boolean deleteAfter = cursor.getInt(cursor
                            .getColumnIndex("Delete_after")) == 1;
                    String repeatState = cursor.getString(cursor
                            .getColumnIndex("Repeat_state"));
                    ManageAlarmData manageAlarmData = new ManageAlarmData();
                    manageAlarmData.setAlarmId(alarmId);
                    manageAlarmData.setCreateDate(alarmCreateDate);
                    manageAlarmData.setEnabled(isEnabled);
                    manageAlarmData.setHour(hour);
                    manageAlarmData.setMinutes(minutes);
                    manageAlarmData.setRepeatState(repeatState);
                    manageAlarmData.setDays(days);
                    manageAlarmData.setLabel(label);
                    manageAlarmData.setRingtoneUri(Uri.parse(uris));
                    manageAlarmData.setVibrateAlarmSounds(vibrateAlarmSounds);
                    manageAlarmData.setDeleteAfter(deleteAfter);
                    manageAlarmData.setFirstDay(firstDay);
                    manageAlarmData.setTimeInMilliseconds(timeMillis);
                    // The object is added before its repeat flag is set, but the list holds the
                    // same reference, so the false flag still shows in the list.
                    arrayList.add(manageAlarmData);
                    manageAlarmData.setRepeatFlag(false);
                    // Ends the loop once moveToNext fails after the last row.
                    if (!cursor.moveToNext())
                        break;
                }
            }
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Rebuilds an intent with the same component and request code as scheduleAlarm. PendingIntent
     * matching ignores extras, so the lookup finds the armed broadcast. Returns true in every
     * case, including when no AlarmManager is available.
     */
    public static boolean cancelAlarm(Context context, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("ALARM_MANAGER_ID", requestCode);

        // FLAG_UPDATE_CURRENT returns the existing pending intent, or creates one if none exists,
        // so there is always something to cancel.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am != null) {
            am.cancel(sender);
            // Cancelling the PendingIntent itself, not just the alarm, makes later FLAG_NO_CREATE
            // lookups for this request code return null.
            sender.cancel();
        }
        return true;
    }

    /**
     * Hours 12 to 23 give "PM" and 0 to 11 give "AM"; formatTime uses this on the hour before any
     * 12-hour conversion.
     */
    private static String amPmSuffix(int hour) {
        return (hour >= 12) ? "PM" : "AM";
    }

    /**
     * Applies the same split to the alarm's stored 24-hour value, so 12 gives "PM" and 0 gives
     * "AM".
     */
    public static String amPmOf(ManageAlarmData manageAlarmData) {
        final String pm = "PM";
        final String am = "AM";
        if (manageAlarmData.getHour() >= 12) {
            return pm;
        }
        if (manageAlarmData.getHour() < 12) {
            return am;
        }
        return "Error";
    }

    /**
     * Compares time of day only and ignores the date. Returns true only when the alarm's hour and
     * minute are strictly after now, so an alarm set for the current minute counts as passed. For
     * example, now 08:30 with a stored 09:00 gives true, and a stored 08:30 gives false.
     */
    private static boolean isLaterToday(long alarmTimeInMillis) {
        Calendar currentTime = Calendar.getInstance();
        int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = currentTime.get(Calendar.MINUTE);
        // The stored time is decoded in UTC, while the current hour and minute above come from the
        // default zone.
        Calendar alarmTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        alarmTime.setTimeInMillis(alarmTimeInMillis);
        int alarmHour = alarmTime.get(Calendar.HOUR_OF_DAY);
        int alarmMinutes = alarmTime.get(Calendar.MINUTE);
        if ((currentHour < alarmHour) || (currentHour == alarmHour && currentMinutes < alarmMinutes)) {
            return true;
        }
        return false;
    }

    /**
     * Moves a day-of-month number forward to the next date with the target weekday, counting today
     * if it matches. Example: date 10 on a Monday (2) with target Friday (6) gives 14, and target
     * Sunday (1) gives 10 + 7 - (2 - 1) = 16. The result may pass the month's length; callers
     * either add the difference with Calendar.add or set it on a lenient Calendar, which rolls
     * into the next month.
     */
    public static int addWeekdayOffset(int currentDate, int currentDay, int targetDay) {
        if (targetDay > currentDay)
            currentDate += targetDay - currentDay;
        else if (targetDay < currentDay)
            currentDate += 7 - (currentDay - targetDay);
        return currentDate;
    }

    /**
     * Checks for each three-letter day name as a case-insensitive substring, so "mon" and "MON,"
     * both match and a repeated name adds its day only once. Returns Calendar weekday numbers in
     * order of next occurrence: today first if selected, then the days later this week, then the
     * days that come round next week. Example: on Wednesday (4), "MON,WED,FRI," gives [4, 6, 2].
     * An empty string gives an empty list, and a null string throws NullPointerException at
     * toLowerCase.
     */
    public static ArrayList<Integer> parseRepeatDays(String daysString) {
        ArrayList<Integer> results = new ArrayList<Integer>();
        ArrayList<Integer> laterDaysArrayList = new ArrayList<Integer>();
        ArrayList<Integer> previousDaysArrayList = new ArrayList<Integer>();
        Boolean today = false;

        Calendar calendar = Calendar.getInstance();
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 1 is sunday whiles saturday is 7

        // Days with a smaller weekday number than today go in laterDaysArrayList, because their
        // next occurrence is next week. Days with a larger number go in previousDaysArrayList,
        // because they still come later this week.
        if (daysString.toLowerCase().contains("SUN".toLowerCase())) {
            if (Calendar.SUNDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.SUNDAY);
            } else if (Calendar.SUNDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.SUNDAY);
            }
        }
        if (daysString.toLowerCase().contains("MON".toLowerCase())) {
            if (Calendar.MONDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.MONDAY);
            } else if (Calendar.MONDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.MONDAY);
            }
        }

        if (daysString.toLowerCase().contains("TUE".toLowerCase())) {
            if (Calendar.TUESDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.TUESDAY);
            } else if (Calendar.TUESDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.TUESDAY);
            }
        }
        if (daysString.toLowerCase().contains("WED".toLowerCase())) {
            if (Calendar.WEDNESDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.WEDNESDAY);
            } else if (Calendar.WEDNESDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.WEDNESDAY);
            }
        }
        if (daysString.toLowerCase().contains("THU".toLowerCase())) {
            if (Calendar.THURSDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.THURSDAY);
            } else if (Calendar.THURSDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.THURSDAY);
            }
        }
        if (daysString.toLowerCase().contains("FRI".toLowerCase())) {
            if (Calendar.FRIDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.FRIDAY);
            } else if (Calendar.FRIDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.FRIDAY);
            }
        }
        if (daysString.toLowerCase().contains("SAT".toLowerCase())) {
            if (Calendar.SATURDAY < currentDayOfWeek) {
                laterDaysArrayList.add(Calendar.SATURDAY);
            } else if (Calendar.SATURDAY == currentDayOfWeek) {
                today = true;
            } else {
                previousDaysArrayList.add(Calendar.SATURDAY);
            }
        }

        // The assembly order (today, then the rest of this week, then next week) is what makes
        // element 0 the nearest selected day, which remainingTextForAlarm and rescheduleAlarms
        // rely on.
        if (today) {
            results.add(currentDayOfWeek);
        }
        if (previousDaysArrayList.size() > 0) {
            results.addAll(previousDaysArrayList);
        }
        if (laterDaysArrayList.size() > 0) {
            results.addAll(laterDaysArrayList);
        }
        return results;
    }

    /**
     * Builds the next date with the given weekday at the given hour and minute, keeping the
     * current seconds and milliseconds, and formats the gap from now. If that moment is earlier
     * today, formatTimeRemaining treats it as the same time next week.
     */
    public static String timeRemainingForDay(Context context, int dayOfWeek, int hourOfDay, int minuteOfHour) {
        Calendar destTime = Calendar.getInstance();
        // move the date forward to the requested day of the week
        int date = addWeekdayOffset(destTime.get(Calendar.DATE), destTime.get(Calendar.DAY_OF_WEEK), dayOfWeek);
        // Setting a day number past the month's end, such as 33, rolls into the next month because
        // Calendar is lenient by default.
        destTime.set(Calendar.DATE, date);
        destTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        destTime.set(Calendar.MINUTE, minuteOfHour);
        return formatTimeRemaining(context, destTime.getTimeInMillis());
    }

    /**
     * Returns null when the alarm has no days string. With several repeat days it picks the
     * nearest occurrence that has not yet passed. With one day it uses that day, or for "Repeat
     * Today" either today or tomorrow. The text itself comes from timeRemainingForDay.
     */
    public static String remainingTextForAlarm(ManageAlarmData alarmData, Context context) {
        int hour = alarmData.getHour();
        int minutes = alarmData.getMinutes();
        String remainingTimeString = null;
        Calendar currentTime = Calendar.getInstance();
        String days = alarmData.getDays();

        if (days != null) {
            List<Integer> repeatDays = AlarmUtils.parseRepeatDays(days);
            if (repeatDays.size() > 1) {
                // choose between the first two repeat days
                int index = 1;
                // Index 0 is kept when the alarm's clock time has already passed and the first day
                // is not today. If the first day is today and its time has passed, index 1 is used
                // instead. Example: on Monday at 10:00 with days [Mon, Wed] and an alarm at 09:00,
                // Wednesday is chosen. At 11:00 this picks index 1, but the branch at the end
                // replaces it with day 0.
                if (hour < currentTime.get(Calendar.HOUR_OF_DAY) && repeatDays.get(0) != currentTime.get(Calendar.DAY_OF_WEEK) || (hour == currentTime.get(Calendar.HOUR_OF_DAY)
                        && minutes <= currentTime.get(Calendar.MINUTE) && repeatDays.get(0) != currentTime.get(Calendar.DAY_OF_WEEK))) {
                    index = 0;
                }
                remainingTimeString = AlarmUtils.timeRemainingForDay(context, repeatDays.get(index), hour, minutes);
            }

            if (repeatDays.size() == 1) {
                int nextDay = 0;

                // For "Repeat Today" the stored day is ignored and the weekday is taken from the
                // clock. At 10:00 an alarm at 09:00 counts down to tomorrow's weekday, while an
                // alarm at 11:00 counts down to today.
                if (alarmData.getRepeatState().equals("Repeat Today")) {
                    // if the given time already happened today show time remaining until tomorrow,
                    // else show time remaining until today
                    if (hour < currentTime.get(Calendar.HOUR_OF_DAY)
                            || (hour == currentTime.get(Calendar.HOUR_OF_DAY) && minutes <= currentTime.get(Calendar.MINUTE))) {
                        currentTime.add(Calendar.DAY_OF_WEEK, 1);
                    }
                    // Adding one day to DAY_OF_WEEK rolls the whole date forward, so Saturday
                    // becomes the following Sunday (weekday 1).
                    nextDay = currentTime.get(Calendar.DAY_OF_WEEK);
                } else {
                    nextDay = repeatDays.get(0);
                }
                remainingTimeString = AlarmUtils.timeRemainingForDay(context, nextDay, hour, minutes);
            } else if ((repeatDays.size() == 1 && hour > currentTime.get(Calendar.HOUR_OF_DAY)
                    || hour == currentTime.get(Calendar.HOUR_OF_DAY) && minutes > currentTime.get(Calendar.MINUTE))
                    || (repeatDays.size() > 1 && hour > currentTime.get(Calendar.HOUR_OF_DAY))
                    || (repeatDays.size() > 1 && hour == currentTime
                    .get(Calendar.HOUR_OF_DAY) && minutes > currentTime.get(Calendar.MINUTE))) {
                // Reached only when the day count is not 1. Because && binds tighter than ||, it
                // fires for several days whenever the alarm's clock time is still ahead today, and
                // then overwrites the earlier choice with day 0.
                remainingTimeString = AlarmUtils.timeRemainingForDay(context, repeatDays.get(0), hour, minutes);
            }
        }
        return remainingTimeString;
    }

    /**
     * Maps Calendar weekday numbers 1 to 7 to "SUN," through "SAT,", the comma-ended form that
     * parseRepeatDays searches for. Any other number gives an empty string.
     */
    public static String dayAbbreviation(int dayOfWeek) {
        String dayString = "";
        switch (dayOfWeek) {
            case 1:
                dayString = "SUN,";
                break;
            case 2:
                dayString = "MON,";
                break;
            case 3:
                dayString = "TUE,";
                break;
            case 4:
                dayString = "WED,";
                break;
            case 5:
                dayString = "THU,";
                break;
            case 6:
                dayString = "FRI,";
                break;
            case 7:
                dayString = "SAT,";
                break;
        }
        return dayString;
    }

    /**
     * In 12-hour mode 13 to 23 become 1 to 11, but 0 stays 00. The suffix is computed from the
     * hour as given, so 15:05 becomes "03:05 PM".
     */
    public static String formatTime(Boolean is24HourFormat, int hour, int minute, boolean showAmPm) {
        String stringMinute = String.valueOf(minute);
        String suffix = AlarmUtils.amPmSuffix(hour);
        // The test is strictly greater than 12, so 12 stays 12 and 0 stays 0; only 13 to 23 are
        // shifted.
        if (!is24HourFormat && hour > 12)
            hour -= 12;
        String stringHour = String.valueOf(hour);
        // Pads a single-digit hour or minute to two digits, so minute 5 prints as "05".
        if (hour < 10)
            stringHour = "0" + hour;
        if (minute < 10)
            stringMinute = "0" + minute;

        if (showAmPm) {
            return stringHour + ":" + stringMinute + " " + suffix;
        } else
            return stringHour + ":" + stringMinute;
    }

    /**
     * Turns a repeat-state string into the type code used by scheduleAlarm and rescheduleAlarms: 1
     * daily, 3 Monday to Friday, 4 today, 5 tomorrow, and 0 or 2 for custom days. Any other string
     * gives -1, which matches no case in scheduleAlarm, so that alarm keeps today's date and gets
     * a zero interval.
     */
    public static int repeatTypeCode(String repeatState, int numberOfDays, boolean deleteAfter) {
        int alarmTypeFlag = -1;
        switch (repeatState) {
            case "Repeat Custom":
                // A single custom day that is kept after ringing becomes weekly (code 2, seven-day
                // interval). Several days, or any delete-after alarm, become one-shot code 0.
                if ((numberOfDays == 1) && !deleteAfter)
                    alarmTypeFlag = 2;
                else
                    alarmTypeFlag = 0;
                break;
            case "Repeat Daily":
                alarmTypeFlag = 1;
                break;
            case "Monday to Friday":
                alarmTypeFlag = 3;
                break;
            case "Repeat Today":
                alarmTypeFlag = 4;
                break;
            case "Repeat Tomorrow":
                alarmTypeFlag = 5;
                break;
        }
        return alarmTypeFlag;
    }

    /**
     * Measures from now to the target. If the target is not in the future, it assumes the same
     * time next week and uses 7 days minus the time already passed. The gap is split into days,
     * hours and minutes, and any leftover whole second rounds the minutes up. Zero parts are left
     * out of the text, except when every part is zero.
     */
    public static String formatTimeRemaining(Context context, long toMillis) {
        Calendar nowCal = Calendar.getInstance();
        long nowTimeMillis = nowCal.getTimeInMillis();
        long differenceInMillis = 0;
        // Example: a target at 09:00 today with now 10:00 gives 7 d - 1 h, which prints as "06 d,
        // 23 h" after rounding. A target exactly equal to now gives a full "07 d".
        if (toMillis > nowTimeMillis)
            differenceInMillis = toMillis - nowTimeMillis;
        else
            differenceInMillis = TimeUnit.DAYS.toMillis(7) - (nowTimeMillis - toMillis);

        long days = TimeUnit.MILLISECONDS.toDays(differenceInMillis);
        differenceInMillis = differenceInMillis - TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(differenceInMillis);
        differenceInMillis = differenceInMillis - TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceInMillis);
        differenceInMillis = differenceInMillis - TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(differenceInMillis);

        // Only whole leftover seconds round up: 2 h 14 min 30 s shows as 2 h 15 min, while a
        // remainder under one second is dropped.
        if (seconds > 0)
            ++minutes;

        // Rounding can turn 59 minutes into 60, which is carried into the hour. That carry can
        // then make 24 hours, which the next step carries into a day.
        if (minutes == 60) { // if minutes is 60, then add one hour and reset minutes to 0
            ++hours;
            minutes = 0;
        }

        if (hours == 24) { // if hours is 24, then add one day and reset hours to 0
            ++days;
            hours = 0;
        }

        // Each branch covers one pattern of zero and non-zero parts. When days, hours and minutes
        // are all non-zero, or all zero, control falls through to the full three-part format at
        // the end.
        if (days == 0 && hours > 0 && minutes > 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains)
                    + ": %02d h, %02d min", hours, minutes);
        }
        if (days == 0 && hours == 0 && minutes > 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains) + ": %02d min", minutes);
        }
        if (days > 0 && hours > 0 && minutes == 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains)
                    + ": %02d d, %02d h", days, hours);
        }
        if (days > 0 && hours == 0 && minutes == 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains) + ": %02d d", days);
        }
        if (days == 0 && hours > 0 && minutes == 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains) + ": %02d h", hours);
        }
        if (days > 0 && hours == 0 && minutes > 0) {
            return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains)
                    + ": %02d d, %02d min", days, minutes);
        }
        return String.format(Locale.getDefault(), context.getResources().getString(ScalarmResources.scalarm_time_remains)
                + ": %02d d, %02d h, %02d min", days, hours, minutes);
    }

    /**
     * Returns true when scheduleAlarm reports -1 for at least one alarm, but keeps processing the
     * rest. Disabled alarms are neither cancelled nor re-armed. intentAction is compared with the
     * time and time-zone change broadcasts to decide whether an alarm that is ringing right now
     * should be left alone.
     */
    public static Boolean rescheduleAlarms(String listName, String listKey, Context context, String intentAction) {
        // becomes true when scheduling any alarm fails
        Boolean schedulingFailed = false;
        // get list of databases for adding alarm
        ArrayList<String> listNameOfAlarms = new ArrayList<String>(AlarmPreferenceStore.loadList(listName, listKey, context));

        // Each name in the preference list names its own alarm database; each one is opened, read
        // completely, processed and then closed.
        for (int index = 0; index < listNameOfAlarms.size(); index++) {
            AlarmDatabaseHelper alarmDatabaseHelper = new AlarmDatabaseHelper(context, listNameOfAlarms.get(index));
            Cursor cursor = alarmDatabaseHelper.getAllAlarms();
            ArrayList<ManageAlarmData> manageAlarmDataArrayList = AlarmUtils.readAlarms(cursor);
            // readAlarms already closes the cursor, and the isClosed check keeps this from closing
            // it again.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            TimeZone UTC = TimeZone.getTimeZone("UTC");
            for (int i = 0; i < manageAlarmDataArrayList.size(); i++) {
                ManageAlarmData manageAlarmData = manageAlarmDataArrayList.get(i);
                if (manageAlarmData.getEnabled()) {
                    // do not action for time zone or time change when is during ringing time.
                    if (intentAction.equals(Intent.ACTION_TIME_CHANGED)
                            || intentAction.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                        // finishTime is the ring time plus 10 minutes, so it can fall on the next
                        // date. For example, a ring at 23:55 ends at 00:05, and a check at 00:02
                        // on that later date counts as inside the window.
                        Calendar currentTime = Calendar.getInstance();
                        Calendar timeToRing = Calendar.getInstance(UTC);
                        Calendar finishTime = Calendar.getInstance(UTC);
                        timeToRing.setTimeInMillis(manageAlarmData.getTimeInMilliseconds());
                        finishTime.setTimeInMillis(manageAlarmData.getTimeInMilliseconds());
                        finishTime.add(Calendar.MINUTE, 10);
                        // skip alarms still within their 10 minute ringing window: at or after the
                        // ring time (which may be late yesterday) and before its end
                        if (currentTime.get(Calendar.YEAR) == finishTime.get(Calendar.YEAR)
                                && currentTime.get(Calendar.MONTH) == finishTime
                                .get(Calendar.MONTH) && currentTime.get(Calendar.DATE) == finishTime.get(Calendar.DATE)
                                && (currentTime.get(Calendar.DATE) != timeToRing.get(Calendar.DATE)
                                || currentTime.get(Calendar.HOUR_OF_DAY) > timeToRing.get(Calendar.HOUR_OF_DAY)
                                || (currentTime.get(Calendar.HOUR_OF_DAY) == timeToRing.get(Calendar.HOUR_OF_DAY)
                                && currentTime.get(Calendar.MINUTE) >= timeToRing.get(Calendar.MINUTE)))
                                && ((currentTime.get(Calendar.HOUR_OF_DAY) < finishTime
                                .get(Calendar.HOUR_OF_DAY))
                                || (currentTime.get(Calendar.HOUR_OF_DAY) == finishTime
                                .get(Calendar.HOUR_OF_DAY) && currentTime
                                .get(Calendar.MINUTE) < finishTime.get(Calendar.MINUTE)))
                                ) {
                            // This continue comes before cancelAlarm, so an alarm that is ringing
                            // keeps its current pending broadcast untouched.
                            currentTime.clear();
                            timeToRing.clear();
                            finishTime.clear();
                            continue;
                        }
                    }

                    // The nearest selected day, element 0, becomes the first day given to
                    // scheduleAlarm. For one-shot types the code below may rebuild the list from a
                    // rewritten days string.
                    List<Integer> repeatDays = AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                    int alarmTypeFlag = AlarmUtils.repeatTypeCode(manageAlarmData.getRepeatState(), repeatDays.size(), manageAlarmData.getDeleteAfter());
                    // Cancel all possible alarms(repeating and normal )
                    AlarmUtils.cancelAlarm(context, (int) manageAlarmData.getAlarmId());
                    // -1 tells scheduleAlarm there is no second day; only multi-day custom alarms
                    // set a real one.
                    int extraDayToSchedule = -1;

                    // For a one-shot custom alarm with several days, the second-nearest day is the
                    // fallback when the first day's time has passed. A missed-alarm notification
                    // is shown for each such alarm re-armed here.
                    if (alarmTypeFlag == 0) {
                        extraDayToSchedule = repeatDays.size() > 1 ? repeatDays.get(1) : -1;
                        if (repeatDays.size() > 1) {
                            // show notification
                            AlarmUtils.showNotification(context, manageAlarmData);
                        }
                    }

                    // "Tomorrow" alarms are rewritten in the database as concrete "Repeat Today"
                    // or "Repeat Tomorrow" alarms for today's or tomorrow's weekday. The type code
                    // stays 5, so scheduleAlarm's case 5 still picks the final date by clock time.
                    if (alarmTypeFlag == 5) {
                        Calendar currentTime = Calendar.getInstance();
                        Calendar timeToRing = Calendar.getInstance(UTC);
                        Calendar finishTime = Calendar.getInstance(UTC);
                        timeToRing.setTimeInMillis(manageAlarmData.getTimeInMilliseconds());
                        finishTime.setTimeInMillis(manageAlarmData.getTimeInMilliseconds());
                        finishTime.add(Calendar.MINUTE, 10);

                        // alarm date is today
                        if (currentTime.get(Calendar.YEAR) == timeToRing.get(Calendar.YEAR)
                                && currentTime.get(Calendar.MONTH) == timeToRing.get(Calendar.MONTH)
                                && currentTime.get(Calendar.DATE) == timeToRing.get(Calendar.DATE)) {
                            // The ring date is today and its 10-minute window has already ended,
                            // so the alarm counts as missed. It is deleted or disabled and is not
                            // re-armed.
                            if ((currentTime.get(Calendar.HOUR_OF_DAY) > finishTime.get(Calendar.HOUR_OF_DAY))
                                    || (currentTime.get(Calendar.HOUR_OF_DAY) == finishTime.get(Calendar.HOUR_OF_DAY)
                                        && currentTime.get(Calendar.MINUTE) >= finishTime
                                        .get(Calendar.MINUTE))) {
                                // show notification it did not sounded,
                                AlarmUtils.showNotification(context, manageAlarmData);
                                // do not schedule that alarm
                                if (manageAlarmData.getDeleteAfter()) {
                                    alarmDatabaseHelper.deleteAlarm(manageAlarmData.getAlarmId());
                                } else {
                                    manageAlarmData.setEnabled(false);
                                    alarmDatabaseHelper.updateAlarm(manageAlarmData);
                                }
                                continue;
                            } else if ((currentTime.get(Calendar.HOUR_OF_DAY) < finishTime.get(Calendar.HOUR_OF_DAY))
                                    || (currentTime.get(Calendar.HOUR_OF_DAY) == finishTime
                                    .get(Calendar.HOUR_OF_DAY) && currentTime
                                    .get(Calendar.MINUTE) < finishTime.get(Calendar.MINUTE))
                                    ) {
                                // The ring date is today and now is before the window's end, so it
                                // stays today. Setting firstDay to today's weekday makes
                                // addWeekdayOffset below add no days.
                                manageAlarmData.setFirstDay(currentTime.get(Calendar.DAY_OF_WEEK));
                                manageAlarmData.setDays(AlarmUtils.dayAbbreviation(currentTime.get(Calendar.DAY_OF_WEEK)));
                                manageAlarmData.setRepeatState("Repeat Today");
                                // repeatDays is rebuilt so that element 0 passed to scheduleAlarm
                                // matches the rewritten days string.
                                repeatDays = AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                                int dateToRing = AlarmUtils.addWeekdayOffset(timeToRing.get(Calendar.DATE), timeToRing.get(Calendar.DAY_OF_WEEK), manageAlarmData.getFirstDay());
                                timeToRing.set(timeToRing.get(Calendar.YEAR), timeToRing.get(Calendar.MONTH),
                                        dateToRing, manageAlarmData.getHour(),
                                        manageAlarmData.getMinutes(), 0);
                                manageAlarmData.setTimeInMilliseconds(timeToRing.getTimeInMillis());
                                alarmDatabaseHelper.updateAlarm(manageAlarmData);
                            }
                        } else { // alarm date is not today
                            // The stored date is not today, so only clock times are compared. A
                            // ring time still ahead today is simply moved to today's date.
                            if ((currentTime.get(Calendar.HOUR_OF_DAY) < timeToRing.get(Calendar.HOUR_OF_DAY))
                                    || (currentTime.get(Calendar.HOUR_OF_DAY) == timeToRing.get(Calendar.HOUR_OF_DAY)
                                    && currentTime.get(Calendar.MINUTE) < timeToRing
                                    .get(Calendar.MINUTE))
                                    )
                            {
                                manageAlarmData.setRepeatState("Repeat Today");
                                manageAlarmData.setFirstDay(currentTime.get(Calendar.DAY_OF_WEEK));
                                manageAlarmData.setDays(AlarmUtils.dayAbbreviation(currentTime.get(Calendar.DAY_OF_WEEK)));
                                repeatDays = AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                                int dateToRing = currentTime.get(Calendar.DATE);
                                timeToRing.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH),
                                        dateToRing, manageAlarmData.getHour(),
                                        manageAlarmData.getMinutes(), 0);
                                manageAlarmData.setTimeInMilliseconds(timeToRing.getTimeInMillis());
                                alarmDatabaseHelper.updateAlarm(manageAlarmData);
                            } else {
                                // ringing window already over: set date for tomorrow
                                if ((currentTime.get(Calendar.HOUR_OF_DAY) > finishTime
                                        .get(Calendar.HOUR_OF_DAY))
                                        || (currentTime.get(Calendar.HOUR_OF_DAY) == finishTime.get(Calendar.HOUR_OF_DAY)
                                        && currentTime.get(Calendar.MINUTE) >= finishTime.get(Calendar.MINUTE))
                                        ) {

                                    // Steps ahead one day to read tomorrow's weekday, then steps
                                    // back at 581 so currentTime again holds today for later use.
                                    currentTime.add(Calendar.DAY_OF_WEEK, 1);
                                    manageAlarmData.setFirstDay(currentTime.get(Calendar.DAY_OF_WEEK));
                                    manageAlarmData.setDays(AlarmUtils.dayAbbreviation(currentTime.get(Calendar.DAY_OF_WEEK)));
                                    manageAlarmData.setRepeatState("Repeat Tomorrow");
                                    repeatDays = AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                                    currentTime.add(Calendar.DAY_OF_WEEK, -1);
                                } else {
                                    // set for today
                                    manageAlarmData.setFirstDay(currentTime.get(Calendar.DAY_OF_WEEK));
                                    manageAlarmData.setDays(AlarmUtils.dayAbbreviation(currentTime.get(Calendar.DAY_OF_WEEK)));
                                    manageAlarmData.setRepeatState("Repeat Today");
                                    repeatDays = AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                                }
                                // Counts forward from the stored ring date to the new first day.
                                // For example, a stored Monday the 5th with firstDay Wednesday
                                // gives the 7th. The new time is written back to the database
                                // before arming.
                                int dateToRing = AlarmUtils.addWeekdayOffset(timeToRing.get(Calendar.DATE), timeToRing.get(Calendar.DAY_OF_WEEK), manageAlarmData.getFirstDay());
                                timeToRing.set(timeToRing.get(Calendar.YEAR), timeToRing.get(Calendar.MONTH),
                                        dateToRing, manageAlarmData.getHour(),
                                        manageAlarmData.getMinutes(), 0);
                                manageAlarmData.setTimeInMilliseconds(timeToRing.getTimeInMillis());
                                alarmDatabaseHelper.updateAlarm(manageAlarmData);
                            }
                        }
                    }

                    // Repeating types still get a missed-alarm notification, then go on to be
                    // re-armed below.
                    if (alarmTypeFlag == 1 ||
                            alarmTypeFlag == 2 ||
                            alarmTypeFlag == 3) {
                        AlarmUtils.showNotification(context, manageAlarmData);
                    }

                    // A "today" alarm whose time of day is still ahead is pinned to today's
                    // weekday and rescheduled. Otherwise it counts as missed: a notification is
                    // shown and it is deleted or disabled without being armed.
                    if (alarmTypeFlag == 4) {
                        if (isLaterToday(manageAlarmData.getTimeInMilliseconds()))
                        {
                            // Set day for today but change repeat state to today
                            Calendar calendar = Calendar.getInstance();
                            manageAlarmData.setFirstDay(calendar.get(Calendar.DAY_OF_WEEK));
                            manageAlarmData.setDays(AlarmUtils.dayAbbreviation(calendar.get(Calendar.DAY_OF_WEEK)));
                            manageAlarmData.setRepeatState("Repeat Today");
                            repeatDays = AlarmUtils.parseRepeatDays(manageAlarmData.getDays());
                            // The new ring time is built in a UTC calendar from the stored hour
                            // and minute, matching the UTC decoding used elsewhere for stored
                            // times.
                            Calendar newCalendar = Calendar.getInstance(UTC);
                            int dateToRing = AlarmUtils.addWeekdayOffset(newCalendar.get(Calendar.DATE), newCalendar.get(Calendar.DAY_OF_WEEK), manageAlarmData.getFirstDay());
                            newCalendar.set(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                                    dateToRing, manageAlarmData.getHour(),
                                    manageAlarmData.getMinutes(), 0);
                            manageAlarmData.setTimeInMilliseconds(newCalendar.getTimeInMillis());
                            alarmDatabaseHelper.updateAlarm(manageAlarmData);
                        } else {
                            // show notification
                            AlarmUtils.showNotification(context, manageAlarmData);
                            if (manageAlarmData.getDeleteAfter()) {
                                // delete from list for this day alarm
                                alarmDatabaseHelper.deleteAlarm(manageAlarmData.getAlarmId());
                            } else {
                                manageAlarmData.setEnabled(false);
                                alarmDatabaseHelper.updateAlarm(manageAlarmData);
                            }
                            continue;
                        }
                    }

                    // Each database name is passed along so the broadcast can carry which database
                    // the alarm came from. The vibrate setting is sent as 2 when on and 1 when
                    // off.
                    long id = AlarmUtils.scheduleAlarm(context, alarmTypeFlag, manageAlarmData.getHour(), manageAlarmData.getMinutes(),
                            manageAlarmData.getAlarmId(), repeatDays.get(0), extraDayToSchedule, manageAlarmData.getLabel(),
                            manageAlarmData.getVibrateAlarmSounds() ? 2 : 1, listNameOfAlarms.get(index));
                    // scheduleAlarm returns -1 only when it cannot find the pending intent it just
                    // armed.
                    if (id == -1) {
                        schedulingFailed = true;
                    }
                }
            }
            // close database connection
            alarmDatabaseHelper.close();
        }
        return schedulingFailed;
    }

    /**
     * Formats the alarm time using the device's 12- or 24-hour setting, always with the AM/PM
     * suffix, and hands it with the alarm id to the missed-alarm notification helper.
     */
    private static void showNotification(Context context, ManageAlarmData manageAlarmData) {
        String formattedTime = formatTime(DateFormat.is24HourFormat(context), manageAlarmData.getHour(), manageAlarmData.getMinutes(), true);
        AlarmNotificationHelper.showMissedAlarmNotification(context, context.getResources().getString(ScalarmResources.scalarm_notification_title), formattedTime, manageAlarmData.getAlarmId(), manageAlarmData);
    }

    /**
     * Works out the next ring time for the given type code, arms an exact wakeup broadcast and
     * returns that time, or -1 when the pending intent cannot be found right after arming. The
     * alarm id is used as the request code and as ALARM_MANAGER_ID.
     */
    public static long scheduleAlarm(Context context, int alarmTypeFlag, int newHour, int newMinute, long alarmId, int newDay1, int newDay2,
                                     String label, int vibrationSoundFlag, String nameOfDataBaseForAlarm) {
        // Without an AlarmManager, nothing is armed, but the date is still computed and the
        // pending-intent check still runs.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // alarmDate is moved to the ring time, while currentDate stays at "now" for the
        // comparisons.
        Calendar alarmDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        long intervalToMillis = 0;
        boolean monToFriMode = false;
        // The current hour and minute are read before alarmDate is changed, for the clock-only
        // comparisons in cases 0, 4 and 5.
        long currentMinutes = alarmDate.get(Calendar.MINUTE);
        long currentHour = alarmDate.get(Calendar.HOUR_OF_DAY);

        // dates of the requested days of the week, counting forward from today
        int newDate1 = AlarmUtils.addWeekdayOffset(alarmDate.get(Calendar.DATE), alarmDate.get(Calendar.DAY_OF_WEEK), newDay1);
        //for double alarms
        int newDate2 = AlarmUtils.addWeekdayOffset(alarmDate.get(Calendar.DATE), alarmDate.get(Calendar.DAY_OF_WEEK), newDay2);
        // Moves alarmDate to today at the requested hour and minute with seconds set to 0. This
        // set call leaves the millisecond field at its current value.
        alarmDate.set(alarmDate.get(Calendar.YEAR), alarmDate.get(Calendar.MONTH),
                alarmDate.get(Calendar.DATE), newHour, newMinute, 0);

        // Within this switch, newDate1 equal to today's date means the first requested weekday is
        // today. Moves to other days use Calendar.add with the difference in days, which rolls
        // across month ends.
        switch (alarmTypeFlag) {
            // Monday to Friday: when today is the day and its time has passed, a Friday moves 3
            // days ahead to Monday and any other weekday moves 1 day. Example: Friday 18:00 with
            // an alarm at 07:00 gives Monday 07:00.
            case 3:
                monToFriMode = true;
                // When newDay1 is not today, the date moves to the next date with that weekday.
                if (newDate1 == alarmDate.get(Calendar.DATE)) {
                    if (alarmDate.getTimeInMillis() < currentDate.getTimeInMillis()) {
                        // time already expired today; a friday alarm moves on to monday
                        if (newDay1 == Calendar.FRIDAY) {
                            alarmDate.add(Calendar.DATE, 3);
                        } else {
                            alarmDate.add(Calendar.DATE, 1);
                        }
                    } else {
                        alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                    }
                } else {
                    // on a weekend the first day is Monday
                    alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                }
                break;
            // One-shot custom alarm: with no second day, a passed time today moves it a full week
            // ahead. With a second day, a passed time moves it to that second day instead.
            case 0:
                if (newDate1 == alarmDate.get(Calendar.DATE)) {
                    if (newDay2 == -1) {
                        if ((alarmDate.getTimeInMillis() < currentDate.getTimeInMillis()) &&
                                ((newMinute <= currentMinutes && newHour == currentHour)
                                        || (newHour <= currentHour))) {
                            alarmDate.add(Calendar.DATE, 7); // move 7 days into the future, same name but different date - next week.
                        }
                    } else if (newDay2 >= 0) {
                        if (alarmDate.getTimeInMillis() <= (currentDate.getTimeInMillis())) {
                            // Example: on Monday at 10:00 with days Monday and Thursday and an
                            // alarm at 09:00, the alarm moves to Thursday 09:00.
                            alarmDate.add(Calendar.DATE, newDate2 - alarmDate.get(Calendar.DATE));
                        } else {
                            if (newMinute > currentMinutes) {
                                alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                            }
                        }
                    }
                } else {
                    alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                }
                break;
            // Daily: a time that has passed today moves 1 day ahead; otherwise the date moves to
            // the requested weekday.
            case 1:
                if (newDate1 == alarmDate.get(Calendar.DATE)) {
                    if (alarmDate.getTimeInMillis() < currentDate.getTimeInMillis()) {
                        alarmDate.add(Calendar.DATE, 1);
                    }
                } else {
                    alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                }
                break;
            // Weekly single day: a time that has passed today moves 7 days ahead to the same
            // weekday next week.
            case 2:
                if (newDate1 == alarmDate.get(Calendar.DATE)) {
                    if (alarmDate.getTimeInMillis() < currentDate.getTimeInMillis()) {
                        alarmDate.add(Calendar.DATE, 7);
                    }
                } else {
                    alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                }
                break;
            // Only hour and minute are compared, so an alarm set for the current minute counts as
            // passed and moves to tomorrow.
            case 4:
                // check if time is already expired today, then schedule for tomorrow, move today +1 date
                if (newHour < currentHour || newHour == currentHour && newMinute <= currentMinutes) {
                    alarmDate.add(Calendar.DATE, 1);
                } else {
                    alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                }
                break;
            case 5:
                // check if time is already expired today, then move today +1 date
                if (newHour < currentHour || newHour == currentHour && newMinute <= currentMinutes) {
                    alarmDate.add(Calendar.DATE, 1);
                } else {
                    alarmDate.add(Calendar.DATE, newDate1 - alarmDate.get(Calendar.DATE));
                }
                break;
        }
        // This value goes into the broadcast extras; the arm calls below use alarmDate directly.
        long newTimeInMillis = alarmDate.getTimeInMillis();
        // Daily and Monday-to-Friday alarms get a one-day interval, weekly alarms get seven days,
        // and one-shot types get 0. An unmatched code such as -1 keeps 0. The interval travels
        // only as an extra, since every arm call below is one-shot.
        switch (alarmTypeFlag) {
            case 1:
                intervalToMillis = AlarmManager.INTERVAL_DAY;
                break;
            case 3:
                intervalToMillis = AlarmManager.INTERVAL_DAY;
                break;
            case 0:
                intervalToMillis = 0;
                break;
            case 5:
                intervalToMillis = 0;
                break;
            case 2:
                intervalToMillis = AlarmManager.INTERVAL_DAY * 7;
                break;
            case 4:
                intervalToMillis = 0;
                break;
        }


        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("TIME_TO_MILLIS", newTimeInMillis);
        intent.putExtra("ALARM_TYPE_FLAG", alarmTypeFlag);
        // the weekday it is armed for, which is the second day once the first has passed
        intent.putExtra("SET_DAY_OF_WEEK", alarmDate.get(Calendar.DAY_OF_WEEK));
        // The extras carry what is needed to handle the alarm when it fires, including its
        // database name, label, type code and id.
        intent.putExtra("INTERVAL_TO_MILLIS", intervalToMillis);
        intent.putExtra("DATA_BASE_NAME", nameOfDataBaseForAlarm);
        intent.putExtra("LABEL", label);
        intent.putExtra("ALARM_MANAGER_ID", alarmId);
        intent.putExtra("VIBRATION_SOUND_FLAG", vibrationSoundFlag);
        intent.putExtra("MON_TO_FRI_MODE", monToFriMode);
        // FLAG_CANCEL_CURRENT drops any pending intent with this request code and creates a new
        // one, so the extras just set replace earlier ones.
        PendingIntent sender = PendingIntent.getBroadcast(context, (int) alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (am != null) {
            // On API 23 and above, setExactAndAllowWhileIdle also fires during Doze. On API 19 to
            // 22, setExact is needed because set is inexact there. Older versions use set.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), sender);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), sender);
            }
        }
        // FLAG_NO_CREATE only looks up an existing pending intent and returns null if none exists,
        // so a non-null result is taken as armed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarmId, intent, PendingIntent.FLAG_NO_CREATE);
        boolean isArmed = false;
        if (pendingIntent != null) {
            isArmed = true;
        }
        if (!isArmed) {
            return -1;
        } else {
            return alarmDate.getTimeInMillis();
        }
    }

    /**
     * Arms an exact wakeup broadcast for a caller-supplied intent and request code, writing the
     * time into the intent's TIME_TO_MILLIS extra first. This changes the caller's Intent object.
     * The method returns nothing and does not confirm that the broadcast was armed.
     */
    public static void scheduleIntent(Context ctx, long time, Intent intent, int intentId) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        intent.putExtra("TIME_TO_MILLIS", time);
        // FLAG_UPDATE_CURRENT keeps an existing pending intent for this id and intent but replaces
        // its extras with the new time.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (am != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, time, sender);
            }
        }
    }
}
