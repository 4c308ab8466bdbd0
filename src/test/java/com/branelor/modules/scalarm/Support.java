package com.branelor.modules.scalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelor.PageInfo;
import com.branelor.example.HostActivity;
import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.database.AlarmDatabaseHelper;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.ManageAlarmActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Shared set-up: the page's database, stored alarms, the device's alarm sound, what the list shows. */
final class Support {

    /**
     * The Robolectric application every helper works against.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The database name the module hands the page under "DATA_BASE_NAME".
     */
    static String databaseName(String pageId) {
        return new ModuleDelegate().getPageFragmentInfo(app(), new PageInfo(pageId)).getData()
                .getString("DATA_BASE_NAME");
    }

    /** A device alarm sound that the media player can open, as a phone has. */
    static Uri alarmSound(String name) {
        Uri uri = Uri.parse("content://media/internal/audio/media/" + name);
        // Duration 3,600,000 ms (one hour) and no preparation delay, so playback never ends within
        // a test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        return uri;
    }

    /**
     * Also makes the tone the device's ALARM_ALERT.
     */
    static Uri setUpAlarmSound() {
        Uri uri = alarmSound("1");
        Settings.System.putString(app().getContentResolver(), Settings.System.ALARM_ALERT, uri.toString());
        return uri;
    }

    /** A time of day, today, offset by minutes from now and kept within today. */
    static Calendar today(int minutesFromNow) {
        Calendar time = Calendar.getInstance();
        int day = time.get(Calendar.DAY_OF_YEAR);
        time.add(Calendar.MINUTE, minutesFromNow);
        // If the offset crosses midnight it is undone and clamped instead. A positive offset gives
        // 23:59 and a negative one 00:00; for example, at 23:00 today(90) is 23:59.
        if (time.get(Calendar.DAY_OF_YEAR) != day) {
            time.add(Calendar.MINUTE, -minutesFromNow);
            time.set(Calendar.HOUR_OF_DAY, minutesFromNow > 0 ? 23 : 0);
            time.set(Calendar.MINUTE, minutesFromNow > 0 ? 59 : 0);
        }
        // Seconds and milliseconds are zeroed so stored minute times compare exactly.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /**
     * Sets the device's clock to a time of day, the given days from today, and returns that moment.
     * The code reads the clock itself, so the time zone moves; resetClock() puts it back.
     */
    static Calendar setClock(int days, int hour, int minute, int second) {
        Calendar wanted = Calendar.getInstance();
        wanted.add(Calendar.DATE, days);
        wanted.set(Calendar.HOUR_OF_DAY, hour);
        wanted.set(Calendar.MINUTE, minute);
        wanted.set(Calendar.SECOND, second);
        long now = System.currentTimeMillis();
        // The current zone offset plus the distance to the wanted moment makes local fields read
        // that moment, while System.currentTimeMillis() stays as it was. For example, a moment 2 h
        // ahead adds 7,200,000 ms. The int cast limits the distance to about 24.8 days.
        int offset = TimeZone.getDefault().getOffset(now) + (int) (wanted.getTimeInMillis() - now);
        // A fixed offset with no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone(offset, "Moved"));
        return Calendar.getInstance();
    }

    static void resetClock() {
        // Null lets the next getDefault() return the platform zone again.
        TimeZone.setDefault(null);
    }

    /** The days from today until the next given weekday, 0 when it is today. */
    static int daysUntil(int weekday) {
        // Adding 7 keeps the result non-negative. For example, Wednesday (4) to Friday (6) gives
        // (6 - 4 + 7) % 7 = 2.
        return (weekday - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
    }

    static Calendar daysAhead(int days, Calendar time) {
        // A clone, so the caller's calendar is left unchanged.
        Calendar moved = (Calendar) time.clone();
        moved.add(Calendar.DATE, days);
        return moved;
    }

    /** The time the editor stores: the wall-clock fields of that day in UTC. */
    static long storedTime(Calendar time) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes milliseconds and any other field not set below. For example, 07:30 local
        // becomes 07:30 UTC on the same date.
        utc.clear();
        utc.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
        return utc.getTimeInMillis();
    }

    /** The weekday as the repeat days store it, e.g. "MON,". */
    static String day(Calendar time) {
        return AlarmUtils.dayAbbreviation(time.get(Calendar.DAY_OF_WEEK));
    }

    static ManageAlarmData store(String database, long id, String repeatState, Calendar time, String label,
                                 boolean enabled, boolean deleteAfter) {
        return store(database, id, repeatState, day(time), time, label, enabled, deleteAfter);
    }

    static ManageAlarmData store(String database, long id, String repeatState, String days, Calendar time,
                                 String label, boolean enabled, boolean deleteAfter) {
        AlarmDatabaseHelper helper = new AlarmDatabaseHelper(app(), database);
        // The tone is the device alarm sound, which is re-registered on every call.
        helper.insertAlarm(id, repeatState, days, storedTime(time), time.get(Calendar.DAY_OF_WEEK),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), setUpAlarmSound().toString(),
                1, deleteAfter ? 1 : 0, label, id, enabled ? 1 : 0);
        ManageAlarmData alarm = AlarmUtils.readAlarm(helper.getAlarm(id));
        helper.close();
        return alarm;
    }

    /** Stores the alarm and arms it as the editor does. */
    static ManageAlarmData arm(String database, long id, String repeatState, String days, Calendar time, String label,
                               boolean vibrate, boolean deleteAfter) {
        // Always stored enabled, whatever the vibrate flag.
        ManageAlarmData alarm = store(database, id, repeatState, days, time, label, true, deleteAfter);
        // The days come back ordered from today on, so get(0) is the next one; empty days make
        // get(0) throw.
        List<Integer> repeatDays = AlarmUtils.parseRepeatDays(days);
        int type = AlarmUtils.repeatTypeCode(repeatState, repeatDays.size(), deleteAfter);
        // A second day is passed only for type 0 with several days, -1 otherwise; vibration is
        // code 2, none is 1.
        AlarmUtils.scheduleAlarm(app(), type, alarm.getHour(), alarm.getMinutes(), id, repeatDays.get(0),
                type == 0 && repeatDays.size() > 1 ? repeatDays.get(1) : -1, label, vibrate ? 2 : 1, database);
        return alarm;
    }

    static List<ManageAlarmData> stored(String database) {
        AlarmDatabaseHelper helper = new AlarmDatabaseHelper(app(), database);
        List<ManageAlarmData> alarms = AlarmUtils.readAlarms(helper.getAllAlarms());
        helper.close();
        return alarms;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm armed under the id, or null. */
    static ShadowAlarmManager.ScheduledAlarm scheduled(long id) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The last alarm matching the id wins; null when none matches.
            if (shadowOf(alarm.operation).getRequestCode() == (int) id) {
                found = alarm;
            }
        }
        return found;
    }

    static void idle() {
        // Runs only tasks already due, not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<HostActivity> startPage() {
        return Robolectric.buildActivity(HostActivity.class).setup();
    }

    static ActivityController<HostActivity> startPage(String pageId) {
        return Robolectric.buildActivity(HostActivity.class,
                new Intent(app(), HostActivity.class).putExtra("PAGE_ID", pageId)).setup();
    }

    /** Opens the editor the page asked for, as Android would, while the page stops. */
    static ActivityController<ManageAlarmActivity> openEditor(ActivityController<HostActivity> page) {
        // Peeking leaves the request in place, so closeEditor() can still take it.
        Intent intent = shadowOf(page.get()).peekNextStartedActivityForResult().intent;
        // The page stops before the editor starts, in Android's order.
        page.pause().stop();
        return Robolectric.buildActivity(ManageAlarmActivity.class, intent).setup();
    }

    /** Opens the editor for a new alarm from the page's add button. */
    static ActivityController<ManageAlarmActivity> newAlarm() {
        setUpAlarmSound();
        ActivityController<HostActivity> page = startPage();
        page.get().findViewById(ScalarmIds.scalarm_action_add).performClick();
        return openEditor(page);
    }

    /** Hands the editor's result back to the page, which then comes to the front again. */
    static void closeEditor(ActivityController<HostActivity> page, ActivityController<ManageAlarmActivity> editor) {
        // The same request is handed back with the editor's result.
        Intent request = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        shadowOf(page.get()).receiveResult(request, shadowOf(editor.get()).getResultCode(),
                shadowOf(editor.get()).getResultIntent());
        editor.pause().stop().destroy();
        // The page resumes only after the editor is destroyed, and idle() then runs what resuming
        // posted.
        page.restart().resume();
        idle();
    }

    static RecyclerView list(HostActivity page) {
        RecyclerView list = page.findViewById(ScalarmIds.scalarm_rv_alarm_list);
        // The RecyclerView creates rows only after measure and layout; 2000 px of height keeps
        // rows visible without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Each row as the user reads it: the texts of its visible views, joined by spaces. */
    static List<String> rows(HostActivity page) {
        RecyclerView list = list(page);
        List<String> rows = new ArrayList<>();
        // A hidden list yields no rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // SwitchCompat is a TextView, so it is excluded here. It is not a ViewGroup either, so
        // switches add no text.
        if (view instanceof TextView && !(view instanceof androidx.appcompat.widget.SwitchCompat)) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The time as a 12-hour clock shows it, without AM/PM. */
    static String clock(Calendar time) {
        int hour = time.get(Calendar.HOUR_OF_DAY);
        // 15:05 gives "03:05". Noon stays 12 and hour 0 stays "00".
        return String.format("%02d:%02d", hour > 12 ? hour - 12 : hour, time.get(Calendar.MINUTE));
    }

    static String amPm(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM";
    }
}
