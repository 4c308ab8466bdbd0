/*
 * Checks how stored alarms react when the device clock or time zone changes. Each test stores
 * alarms in a page's database and sends ACTION_TIME_CHANGED or ACTION_TIMEZONE_CHANGED as an app
 * broadcast. It then compares the stored rows with what the alarm manager has scheduled. An
 * enabled alarm whose time has passed is switched off and reported in a missed-alarm notification,
 * and tapping that notification opens the pop-up without sound. Enabled alarms still to come are
 * scheduled again, and disabled ones stay off.
 */
package com.branelor.modules.scalarm;

import static com.branelor.modules.scalarm.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockChangeTest {

    /**
     * This runs after each test, pass or fail, so a clock moved with setClock is put back before
     * the next test.
     */
    @After
    public void putTheClockBack() {
        resetClock();
    }

    private static void changeClock(String action) {
        // The broadcast goes out from the app context, and idle() follows so the receiver has run
        // before any assertion.
        app().sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void anAlarmSkippedByAClockChangeIsShownAsMissed() {
        String database = databaseName("1");
        startPage("1");
        Calendar skipped = today(-30);
        // Id 5 is the id that is looked up later with scheduled(5).
        store(database, 5, "Repeat Today", skipped, "Tea", true, false);

        changeClock(Intent.ACTION_TIME_CHANGED);

        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The change must post exactly one notification, the missed alarm, on the module's alarm
        // channel.
        assertEquals(1, shown.size());
        Notification missed = shown.get(0);
        assertEquals("sc_channel_alarm", missed.getChannelId());
        assertEquals("Missed alarm", missed.extras.getString(Notification.EXTRA_TITLE));
        // The text is the skipped alarm's clock time and its AM/PM marker, joined by one space.
        assertEquals(clock(skipped) + " " + amPm(skipped), missed.extras.getString(Notification.EXTRA_TEXT));
        // The missed alarm is disabled in the database and no longer scheduled.
        assertFalse(stored(database).get(0).getEnabled());
        assertNull(scheduled(5));

        boolean[] played = {false};
        // The listener fires when a MediaPlayer is created, so played stays false only if the
        // pop-up starts no sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = true);
        // The tap is replayed by building the pop-up from the intent that the notification's
        // PendingIntent saved.
        Intent tap = shadowOf(missed.contentIntent).getSavedIntents()[0];
        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class, tap).setup().get();
        assertEquals(View.VISIBLE, popUp.findViewById(ScalarmIds.scalarm_rl_ok).getVisibility());
        assertEquals(View.GONE, popUp.findViewById(ScalarmIds.scalarm_rl_dismiss).getVisibility());
        assertEquals("Tea", ((TextView) popUp.findViewById(ScalarmIds.scalarm_tv_label_pop_up_page)).getText().toString());
        assertFalse(played[0]);
        popUp.findViewById(ScalarmIds.scalarm_btn_ok_pop_up_page).performClick();
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void aTimeZoneChangeRearmsTheEnabledAlarmsOfEveryPage() {
        String first = databaseName("1");
        String second = databaseName("2");
        startPage("1");
        startPage("2");
        Calendar earlier = today(-60);
        Calendar later = today(60);
        store(first, 11, "Repeat Daily", "SUN,MON,TUE,WED,THU,FRI,SAT,", daysAhead(-1, earlier), "Run", true, false);
        store(second, 21, "Repeat Tomorrow", daysAhead(1, later), "Gym", true, false);
        ManageAlarmData off = store(second, 22, "Repeat Tomorrow", daysAhead(1, later), "Off", false, false);

        changeClock(Intent.ACTION_TIMEZONE_CHANGED);

        // Times are compared in whole seconds so that differing milliseconds between the two
        // calendars do not matter.
        assertEquals(daysAhead(1, earlier).getTimeInMillis() / 1000, scheduled(11).triggerAtTime / 1000);
        assertEquals(later.getTimeInMillis() / 1000, scheduled(21).triggerAtTime / 1000);
        ManageAlarmData gym = stored(second).get(1);
        // A Tomorrow alarm whose time comes today is rewritten as Today, and its stored day and
        // time move to today.
        assertEquals(Arrays.asList("Repeat Today", day(later), storedTime(later)),
                Arrays.asList(gym.getRepeatState(), gym.getDays(), gym.getTimeInMilliseconds()));
        assertNull(scheduled(22));
        // After the change the disabled alarm 22 comes first in the stored list, and its flag,
        // repeat state and time are unchanged.
        ManageAlarmData stillOff = stored(second).get(0);
        assertEquals(Arrays.asList(false, off.getRepeatState(), off.getTimeInMilliseconds()),
                Arrays.asList(stillOff.getEnabled(), stillOff.getRepeatState(), stillOff.getTimeInMilliseconds()));
    }

    @Test
    public void aTomorrowAlarmWhoseTimeHasPassedTodayStaysForTomorrow() {
        String database = databaseName("1");
        startPage("1");
        Calendar earlier = today(-60);
        // This is a Tomorrow alarm at a time already past today, and it must stay Repeat Tomorrow
        // for the next day.
        store(database, 31, "Repeat Tomorrow", daysAhead(1, earlier), "Walk", true, false);

        changeClock(Intent.ACTION_TIME_CHANGED);

        ManageAlarmData walk = stored(database).get(0);
        assertEquals(Arrays.asList("Repeat Tomorrow", day(daysAhead(1, earlier)), storedTime(daysAhead(1, earlier))),
                Arrays.asList(walk.getRepeatState(), walk.getDays(), walk.getTimeInMilliseconds()));
        assertEquals(daysAhead(1, earlier).getTimeInMillis() / 1000, scheduled(31).triggerAtTime / 1000);
    }

    @Test
    public void anAlarmStillToComeTodayIsArmedAgain() {
        String database = databaseName("1");
        startPage("1");
        Calendar later = today(60);
        store(database, 41, "Repeat Daily", "SUN,MON,TUE,WED,THU,FRI,SAT,", later, "Run", true, false);

        changeClock(Intent.ACTION_TIME_CHANGED);

        assertEquals(later.getTimeInMillis() / 1000, scheduled(41).triggerAtTime / 1000);
    }

    @Test
    public void onTheLastDayOfAMonthATomorrowAlarmStillToComeStaysInThatMonth() {
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.DATE);
        // This moves the date to a month's last day at 12:00:00. On the 3rd it goes back 3 days to
        // the previous month's end, and on the 20th of a 30-day month it goes forward 10.
        setClock(date <= 7 ? -date : now.getActualMaximum(Calendar.DATE) - date, 12, 0, 0);
        String database = databaseName("1");
        startPage("1");
        Calendar later = today(60);
        store(database, 51, "Repeat Tomorrow", daysAhead(1, later), "Gym", true, false);

        changeClock(Intent.ACTION_TIMEZONE_CHANGED);

        // On a month's last day, a Tomorrow alarm due later today is stored with today's time and
        // is not pushed into the next month.
        assertEquals(storedTime(later), stored(database).get(0).getTimeInMilliseconds());
        assertEquals(later.getTimeInMillis() / 1000, scheduled(51).triggerAtTime / 1000);
    }

    @Test
    public void aMondayToFridayAlarmIsArmedForMondayOnASaturday() {
        // This shifts the date by daysUntil(Calendar.SATURDAY) and sets the time to 12:00:00, so
        // the change is seen on a Saturday.
        setClock(daysUntil(Calendar.SATURDAY), 12, 0, 0);
        String database = databaseName("1");
        startPage("1");
        store(database, 61, "Monday to Friday", "MON,TUE,WED,THU,FRI,", today(60), "Work", true, false);

        changeClock(Intent.ACTION_TIME_CHANGED);

        // Saturday plus 2 days is Monday, the first day in MON to FRI, at the same time of day.
        assertEquals(daysAhead(2, today(60)).getTimeInMillis() / 1000, scheduled(61).triggerAtTime / 1000);
    }
}
