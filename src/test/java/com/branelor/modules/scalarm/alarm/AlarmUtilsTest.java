/*
 * Checks AlarmUtils' helpers and its scheduling against Robolectric's shadow AlarmManager.
 * repeatTypeCode maps a repeat state, day count and delete-after flag to the codes 0 to 5, or to
 * -1, and parseRepeatDays turns stored abbreviations into Calendar weekday numbers. The scheduling
 * tests arm through schedule() and then use assertRingsAt to read the broadcast saved in the
 * scheduled PendingIntent, checking its trigger time and interval extras.
 */
package com.branelor.modules.scalarm.alarm;

import static com.branelor.modules.scalarm.alarm.AlarmUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void repeatTypeCodes() {
        // A custom alarm on one day is type 2 unless it is deleted after ringing; that makes it 0,
        // like a custom alarm on several days.
        assertEquals(2, repeatTypeCode("Repeat Custom", 1, false));
        assertEquals(0, repeatTypeCode("Repeat Custom", 1, true));
        assertEquals(0, repeatTypeCode("Repeat Custom", 3, false));
        assertEquals(1, repeatTypeCode("Repeat Daily", 7, false));
        assertEquals(3, repeatTypeCode("Monday to Friday", 5, false));
        assertEquals(4, repeatTypeCode("Repeat Today", 1, true));
        assertEquals(5, repeatTypeCode("Repeat Tomorrow", 1, false));
        // An unrecognised repeat state gives -1.
        assertEquals(-1, repeatTypeCode("Repeat Weekly", 1, false));
    }

    @Test
    public void repeatDaysStartWithTodayThenTheRestOfTheWeekThenTheDaysBefore() {
        // Expected order: today, on to Saturday, then Sunday up to yesterday; on a Wednesday (4)
        // that is 4,5,6,7,1,2,3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<Integer> week = new ArrayList<>();
        for (int day = today; day <= Calendar.SATURDAY; day++) {
            week.add(day);
        }
        for (int day = Calendar.SUNDAY; day < today; day++) {
            week.add(day);
        }

        // Mixed-case abbreviations are accepted, removing today's entry drops only the first
        // element, and an empty string gives an empty list.
        assertEquals(week, parseRepeatDays("sun,MON,Tue,WED,THU,FRI,SAT,"));
        assertEquals(week.subList(1, 7), parseRepeatDays("SUN,MON,TUE,WED,THU,FRI,SAT,".replace(dayAbbreviation(today), "")));
        assertEquals(Arrays.asList(), parseRepeatDays(""));
    }

    @Test
    public void timeRemainingRoundsUpAndCountsPastTimesAWeekAhead() {
        long now = System.currentTimeMillis();

        // 90 min 30 s rounds up to 01 h, 31 min, and a time one day in the past counts as six days
        // ahead, the same time next week.
        assertEquals("Time remaining: 01 h, 31 min", formatTimeRemaining(context, now + 90 * 60_000 + 30_000));
        assertEquals("Time remaining: 02 d", formatTimeRemaining(context, now + 2 * AlarmManager.INTERVAL_DAY));
        assertEquals("Time remaining: 06 d", formatTimeRemaining(context, now - AlarmManager.INTERVAL_DAY));
        assertEquals("Time remaining: 05 min", formatTimeRemaining(context, now + 5 * 60_000));
    }

    @Test
    public void twelveHourTimesTakeAmPmFromTheHourAsGiven() {
        // The hour alone decides AM or PM: 12 gives PM, and 0 stays 00 with AM even with the last
        // flag set; with the first flag set the text is 24-hour with no suffix.
        assertEquals("03:05 PM", formatTime(false, 15, 5, true));
        assertEquals("10:40 PM", formatTime(false, 22, 40, true));
        assertEquals("12:00 PM", formatTime(false, 12, 0, true));
        assertEquals("00:07 AM", formatTime(false, 0, 7, true));
        assertEquals("22:40", formatTime(true, 22, 40, false));
    }

    private static Calendar at(int daysAhead, Calendar time) {
        Calendar expected = (Calendar) time.clone();
        expected.add(Calendar.DATE, daysAhead);
        return expected;
    }

    /**
     * Arms request code 9 with the given type and days, and checks that the returned time is the
     * trigger the shadow AlarmManager holds.
     */
    private ShadowAlarmManager.ScheduledAlarm schedule(int type, Calendar time, int day1, int day2) {
        long at = scheduleAlarm(context, type, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 9,
                day1, day2, "label", 2, "page.db");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);
        return alarm;
    }

    private static void assertRingsAt(Calendar expected, ShadowAlarmManager.ScheduledAlarm alarm, long interval) {
        // Compared in whole seconds because the Calendars keep the milliseconds of the moment they
        // were made; the extras must hold the repeat interval (0 for one-off types) and the exact
        // trigger time.
        assertEquals(expected.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(interval, broadcast.getLongExtra("INTERVAL_TO_MILLIS", -1));
        assertEquals(alarm.triggerAtTime, broadcast.getLongExtra("TIME_TO_MILLIS", -1));
    }

    @Test
    public void aTimeAlreadyPassedTodayRingsNextTime() {
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -47);
        passed.set(Calendar.SECOND, 0);
        int today = passed.get(Calendar.DAY_OF_WEEK);
        int inTwoDays = at(2, passed).get(Calendar.DAY_OF_WEEK);

        // Once the time has passed today, types 1 and 4 move to tomorrow and type 2 and single-day
        // type 0 move a week on. A two-day type 0 moves to its other day, two days on, and type 3
        // rings on Friday three days later.
        assertRingsAt(at(1, passed), schedule(1, passed, today, -1), AlarmManager.INTERVAL_DAY);
        assertRingsAt(at(1, passed), schedule(4, passed, today, -1), 0);
        assertRingsAt(at(7, passed), schedule(2, passed, today, -1), 7 * AlarmManager.INTERVAL_DAY);
        assertRingsAt(at(7, passed), schedule(0, passed, today, -1), 0);
        assertRingsAt(at(2, passed), schedule(0, passed, today, inTwoDays), 0);
        assertRingsAt(at(today == Calendar.FRIDAY ? 3 : 1, passed), schedule(3, passed, today, -1), AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void aTimeStillToComeRingsOnItsDay() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 47);
        later.set(Calendar.SECOND, 0);
        int inThreeDays = at(3, later).get(Calendar.DAY_OF_WEEK);

        // A time still to come rings today for types 4 and 1, and three days ahead when the only
        // day is three days on, with type 2 also repeating weekly.
        assertRingsAt(later, schedule(4, later, later.get(Calendar.DAY_OF_WEEK), -1), 0);
        assertRingsAt(later, schedule(1, later, later.get(Calendar.DAY_OF_WEEK), -1), AlarmManager.INTERVAL_DAY);
        assertRingsAt(at(3, later), schedule(0, later, inThreeDays, -1), 0);
        assertRingsAt(at(3, later), schedule(2, later, inThreeDays, -1), 7 * AlarmManager.INTERVAL_DAY);
    }
}
