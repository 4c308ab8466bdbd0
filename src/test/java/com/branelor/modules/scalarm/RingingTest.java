/*
 * Tests what happens when an armed alarm goes off. Each test stores and arms an alarm through
 * Support, then delivers its broadcast with ring() and opens the pop-up from the intent that comes
 * back. It then checks the shown texts, the media players caught by the create listener, the
 * vibrator, the stored rows and the next armed time. Several tests move the apparent clock by
 * changing the default time zone with setClock, and the @After method undoes that.
 */
package com.branelor.modules.scalarm;

import static com.branelor.modules.scalarm.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.database.AlarmDatabaseHelper;
import com.branelor.modules.scalarm.ui.PopUpAlarmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    /**
     * Name of the database that page "1" keeps its alarms in, read from the DATA_BASE_NAME entry
     * of the module's page data.
     */
    private final String database = databaseName("1");
    /**
     * Every MediaPlayer created during a test, in creation order; an empty list means none was
     * made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void putTheClockBack() {
        // setClock changes the JVM-wide default time zone, so without this reset the next test
        // would run on a shifted clock.
        resetClock();
    }

    /**
     * Delivers the armed broadcast through AlarmManager as at the given moment. The clock cannot be
     * moved here, so the same broadcast is first armed again for that moment.
     */
    private Intent ring(long id, long firedAt) {
        Intent broadcast = shadowOf(scheduled(id).operation).getSavedIntent();
        // Uses the same request code as the armed alarm, so scheduled(id) below picks up the entry
        // armed here.
        AlarmUtils.scheduleIntent(app(), firedAt, broadcast, (int) id);
        alarms().fireAlarm(scheduled(id));
        idle();
        // Null when the broadcast started no activity, as when it fires too late.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String text(PopUpAlarmActivity popUp, int id) {
        return ((TextView) popUp.findViewById(id)).getText().toString();
    }

    private static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void aDailyAlarmRingsAndIsArmedForTheNextDay() {
        // A minute ago, so the alarm time has already passed when it rings 20 seconds late.
        Calendar time = today(-1);
        arm(database, 3, "Repeat Daily", "SUN,MON,TUE,WED,THU,FRI,SAT,", time, "Run", true, false);
        long firedAt = System.currentTimeMillis() - 20_000;

        Intent popUpIntent = ring(3, firedAt);

        assertEquals(PopUpAlarmActivity.class.getName(), popUpIntent.getComponent().getClassName());
        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class, popUpIntent).setup().get();
        assertEquals(clock(time), text(popUp, ScalarmIds.scalarm_tv_show_time_pop_up_page));
        assertEquals(amPm(time), text(popUp, ScalarmIds.scalarm_tv_am_pm_pop_up_page));
        assertEquals("Run", text(popUp, ScalarmIds.scalarm_tv_label_pop_up_page));
        // The next daily trigger is exactly one day after the moment it fired, not after the
        // stored minute.
        assertEquals(firedAt + AlarmManager.INTERVAL_DAY, scheduled(3).triggerAtTime);
    }

    @Test
    public void theRingingWindowEndsNineMinutesFiftyFiveSecondsAfterTheTime() {
        Calendar time = today(90);
        arm(database, 3, "Repeat Daily", "SUN,MON,TUE,WED,THU,FRI,SAT,", time, "Run", true, false);
        long now = System.currentTimeMillis();

        // 585 seconds late still opens the pop-up and 600 seconds late does not; the late firing
        // also leaves nothing armed under id 3.
        assertNotNull(ring(3, now - (9 * 60 + 45) * 1000));
        assertNull(ring(3, now - 10 * 60 * 1000));
        assertNull(scheduled(3));
    }

    @Test
    public void thePopUpPlaysAndVibratesUntilDismissedAndSwitchesAOneTimeAlarmOff() {
        setUpAlarmSound();
        arm(database, 4, "Repeat Today", day(today(90)), today(90), "Tea", true, false);
        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class,
                ring(4, System.currentTimeMillis())).setup().get();

        assertTrue(players.get(0).isPlaying());
        assertTrue(vibrating());
        // The one-time alarm is switched off in storage as soon as it rings, before any dismissal.
        assertFalse(stored(database).get(0).getEnabled());

        popUp.findViewById(ScalarmIds.scalarm_btn_dismiss_pop_up_page).performClick();
        assertFalse(players.get(0).isPlaying());
        assertFalse(vibrating());
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void aSoundOnlyAlarmDismissesItselfAfterAMinuteAndIsDeletedWhenSoSet() {
        // Vibration off and delete-after on; store() still sets up a device sound the player can
        // open.
        arm(database, 5, "Repeat Today", day(today(90)), today(90), "Tea", false, true);
        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class,
                ring(5, System.currentTimeMillis())).setup().get();

        assertTrue(players.get(0).isPlaying());
        assertFalse(vibrating());
        assertEquals(0, stored(database).size());

        // Runs the main looper one second past a minute, so the pop-up's own timeout has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(popUp.isFinishing());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void aCustomAlarmOnSeveralDaysIsArmedForItsNextDay() {
        Calendar inTwoDays = daysAhead(2, today(0));
        Calendar time = today(90);
        // Two repeat days, today and two days on; on a Wednesday this gives "WED,FRI,".
        String days = day(time) + day(inTwoDays);
        arm(database, 6, "Repeat Custom", days, time, "Yoga", true, false);

        Robolectric.buildActivity(PopUpAlarmActivity.class, ring(6, System.currentTimeMillis())).setup();

        // Ringing on the first day arms the second one, two days on at the same time, and the
        // alarm stays enabled.
        assertEquals(daysAhead(2, time).getTimeInMillis() / 1000, scheduled(6).triggerAtTime / 1000);
        assertTrue(stored(database).get(0).getEnabled());
    }

    @Test
    public void aCustomAlarmJustBeforeMidnightRingsAndIsArmedForItsNextDay() {
        // Local time becomes 23:00, so today(59) gives 23:59 without being clamped.
        setClock(0, 23, 0, 0);
        Calendar time = today(59);
        arm(database, 6, "Repeat Custom", day(time) + day(daysAhead(2, time)), time, "Yoga", true, false);
        setClock(0, 23, 59, 20);
        Intent popUpIntent = ring(6, today(0).getTimeInMillis());

        // The pop-up opens only after midnight, when the date has already moved on.
        Calendar afterMidnight = setClock(1, 0, 0, 30);
        Robolectric.buildActivity(PopUpAlarmActivity.class, popUpIntent).setup();

        // Expected: the other repeat day, one day after the new date, at 23:59:00.
        Calendar next = daysAhead(1, afterMidnight);
        next.set(Calendar.HOUR_OF_DAY, 23);
        next.set(Calendar.MINUTE, 59);
        next.set(Calendar.SECOND, 0);
        assertEquals(next.getTimeInMillis() / 1000, scheduled(6).triggerAtTime / 1000);
    }

    @Test
    public void aCustomAlarmArmedForItsSecondDayIsThenArmedForItsFirst() {
        // Noon, so passed is 11:00 and already gone when armed, which arms the second day.
        setClock(0, 12, 0, 0);
        Calendar passed = today(-60);
        arm(database, 6, "Repeat Custom", day(passed) + day(daysAhead(2, passed)), passed, "Yoga", true, false);
        setClock(2, 11, 0, 20);

        Robolectric.buildActivity(PopUpAlarmActivity.class, ring(6, today(0).getTimeInMillis())).setup();

        // After the second day rings, the first day is next, five days on: 2 + 5 = 7, a week after
        // the original day.
        assertEquals(daysAhead(5, today(0)).getTimeInMillis() / 1000, scheduled(6).triggerAtTime / 1000);
    }

    @Test
    public void aMondayToFridayAlarmRingingOnFridayIsNextArmedForMonday() {
        // This week's Friday (today if it is Friday) at 07:00:20; the alarm is armed for 07:00.
        setClock(daysUntil(Calendar.FRIDAY), 7, 0, 20);
        arm(database, 3, "Monday to Friday", "MON,TUE,WED,THU,FRI,", today(0), "Work", true, false);

        assertNotNull(ring(3, today(0).getTimeInMillis()));

        assertEquals(daysAhead(3, today(0)).getTimeInMillis(), scheduled(3).triggerAtTime);
    }

    @Test
    public void aPopUpForAnAlarmNoLongerStoredClosesItself() {
        arm(database, 8, "Repeat Today", day(today(90)), today(90), "Tea", true, false);
        AlarmDatabaseHelper helper = new AlarmDatabaseHelper(app(), database);
        // The row is removed while its broadcast stays armed.
        helper.deleteAlarm(8);
        helper.close();

        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class,
                ring(8, System.currentTimeMillis())).setup().get();

        assertTrue(popUp.isFinishing());
        // The pop-up closes before creating any media player.
        assertTrue(players.isEmpty());
    }

    @Test
    public void aSoundOnlyAlarmWhoseToneCannotBeOpenedVibratesInstead() {
        arm(database, 5, "Repeat Today", day(today(90)), today(90), "Tea", false, false);
        // The stored tone now throws IOException when opened, and the device alert points at a
        // sound with no media info registered.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), setUpAlarmSound()), new IOException());
        Settings.System.putString(app().getContentResolver(), Settings.System.ALARM_ALERT, "content://media/internal/audio/media/2");

        PopUpAlarmActivity popUp = Robolectric.buildActivity(PopUpAlarmActivity.class,
                ring(5, System.currentTimeMillis())).setup().get();

        // Vibration was off for this alarm, yet it vibrates when the tone cannot play; dismissing
        // stops it.
        assertTrue(vibrating());
        popUp.findViewById(ScalarmIds.scalarm_btn_dismiss_pop_up_page).performClick();
        assertFalse(vibrating());
    }
}
