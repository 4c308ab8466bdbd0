/*
 * Starts the alarm list page in the example host and checks what its rows show and how taps change
 * the page's database and the scheduled alarms. Alarms are put into the database directly, or also
 * armed, before the page starts. The editor is opened from the page and then closed again before
 * the refreshed rows are read. Selection tests long-press rows to start a contextual action mode.
 * They find its bar by walking the window's views, then delete through its menu and a confirmation
 * dialog.
 */
package com.branelor.modules.scalarm;

import static com.branelor.modules.scalarm.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.example.HostActivity;
import com.branelor.modules.scalarm.adapter.AlarmListAdapter;
import com.branelor.modules.scalarm.listener.AlarmActionListener;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.ManageAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * This is page 1's database, the one that startPage() with no argument records and lists.
     */
    private final String database = databaseName("1");

    @Test
    public void emptyPageShowsItsTextAndRecordsItsDatabase() {
        HostActivity page = startPage().get();

        TextView empty = page.findViewById(ScalarmIds.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No alarms", empty.getText().toString());
        assertEquals(View.GONE, page.findViewById(ScalarmIds.scalarm_rv_alarm_list).getVisibility());
        // The page records its database name in shared preferences named after the package plus
        // "_alarm_database_list". The key is the package plus "_Alarms_1.0_0", so for package p it
        // is "p_Alarms_1.0_0".
        String index = page.getPackageName() + "_Alarms_1.0";
        assertEquals(database, page.getSharedPreferences(page.getPackageName() + "_alarm_database_list",
                Context.MODE_PRIVATE).getString(index + "_0", null));
    }

    @Test
    public void storedAlarmsShowTimeLabelAndRemainingTimeOrOff() {
        Calendar later = today(90);
        Calendar earlier = today(-90);
        store(database, 1, "Repeat Today", later, "Gym", true, false);
        store(database, 2, "Repeat Tomorrow", earlier, "", false, false);

        List<String> rows = rows(startPage().get());

        assertEquals(2, rows.size());
        // Row 0 is the alarm stored last. Its label is empty, so there are two spaces between the
        // AM/PM marker and "Off".
        assertEquals(clock(earlier) + " " + amPm(earlier) + "  Off", rows.get(0));
        // An enabled row shows its label followed by "Time remaining: ".
        assertTrue(rows.get(1), rows.get(1).startsWith(clock(later) + " " + amPm(later) + " Gym Time remaining: "));
    }

    @Test
    public void aTwentyFourHourClockShowsNoAmPm() {
        // In 24-hour format a row starts with zero-padded hours and minutes and no marker, for
        // example "07:05 Gym".
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, "24");
        Calendar later = today(90);
        store(database, 1, "Repeat Today", later, "Gym", true, false);

        String row = rows(startPage().get()).get(0);

        assertTrue(row, row.startsWith(String.format("%02d:%02d Gym", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE))));
    }

    @Test
    public void addAnAlarm() {
        setUpAlarmSound();
        ActivityController<HostActivity> page = startPage();
        page.get().findViewById(ScalarmIds.scalarm_action_add).performClick();
        ActivityController<ManageAlarmActivity> editor = openEditor(page);
        ManageAlarmActivity screen = editor.get();
        TextView repeat = screen.findViewById(ScalarmIds.scalarm_tv_setting_repeat);
        // A new alarm starts as Tomorrow.
        assertEquals("Tomorrow", repeat.getText().toString());

        Calendar later = today(90);
        TimePicker picker = screen.findViewById(ScalarmIds.scalarm_time_picker);
        picker.setHour(later.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(later.get(Calendar.MINUTE));
        // Picking a time still to come today switches the shown repeat to Today before saving.
        assertEquals("Today", repeat.getText().toString());
        ((EditText) screen.findViewById(ScalarmIds.scalarm_et_label)).setText("Wake up");
        ((SwitchCompat) screen.findViewById(ScalarmIds.scalarm_sw_vibrate_alarm_sounds)).setChecked(false);
        ((SwitchCompat) screen.findViewById(ScalarmIds.scalarm_sw_delete_after)).setChecked(true);
        screen.findViewById(ScalarmIds.scalarm_ok_button).performClick();

        // OK finishes the editor and shows the remaining time in a toast.
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Time remaining: "));
        ManageAlarmData alarm = stored(database).get(0);
        // The seven values are label, repeat state, hour, minute, vibrate, delete-after and
        // enabled, in that order.
        assertEquals(Arrays.asList("Wake up", "Repeat Today", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), false, true, true),
                Arrays.asList(alarm.getLabel(), alarm.getRepeatState(), alarm.getHour(), alarm.getMinutes(),
                        alarm.getVibrateAlarmSounds(), alarm.getDeleteAfter(), alarm.getEnabled()));
        ShadowAlarmManager.ScheduledAlarm scheduled = scheduled(alarm.getAlarmId());
        assertEquals(later.getTimeInMillis() / 1000, scheduled.triggerAtTime / 1000);
        // The alarm is scheduled with an allow-while-idle call, so it can fire in idle mode.
        assertTrue(scheduled.allowWhileIdle);

        closeEditor(page, editor);
        // After the editor closes, the page lists exactly the new alarm.
        List<String> rows = rows(page.get());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith(clock(later) + " " + amPm(later) + " Wake up Time remaining"));
    }

    @Test
    public void anEmptyLabelIsStoredEmpty() {
        ManageAlarmActivity screen = newAlarm().get();

        screen.findViewById(ScalarmIds.scalarm_ok_button).performClick();

        assertEquals("", stored(database).get(0).getLabel());
        assertEquals("Repeat Tomorrow", stored(database).get(0).getRepeatState());
    }

    /**
     * The method stores a Today alarm for the given time in page 1's database and arms it as well,
     * so a scheduled alarm exists before the page starts.
     */
    private ManageAlarmData storeArmed(long id, Calendar time, String label) {
        return arm(database, id, "Repeat Today", day(time), time, label, true, false);
    }

    @Test
    public void editAnAlarm() {
        Calendar later = today(90);
        storeArmed(7, later, "Gym");
        ActivityController<HostActivity> page = startPage();
        list(page.get()).getChildAt(0).performClick();
        ActivityController<ManageAlarmActivity> editor = openEditor(page);
        ManageAlarmActivity screen = editor.get();
        EditText label = screen.findViewById(ScalarmIds.scalarm_et_label);
        TimePicker picker = screen.findViewById(ScalarmIds.scalarm_time_picker);
        assertEquals("Gym", label.getText().toString());
        assertEquals(later.get(Calendar.HOUR_OF_DAY), picker.getHour());
        assertEquals(later.get(Calendar.MINUTE), picker.getMinute());

        Calendar changed = today(150);
        picker.setHour(changed.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(changed.get(Calendar.MINUTE));
        label.setText("Swim");
        screen.findViewById(ScalarmIds.scalarm_ok_button).performClick();

        // An edit replaces the schedule instead of adding one: there is still exactly one alarm
        // under id 7, now at the new time.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(changed.getTimeInMillis() / 1000, scheduled(7).triggerAtTime / 1000);
        ManageAlarmData row = stored(database).get(0);
        assertEquals(Arrays.asList("Swim", changed.get(Calendar.HOUR_OF_DAY), changed.get(Calendar.MINUTE)),
                Arrays.asList(row.getLabel(), row.getHour(), row.getMinutes()));
        closeEditor(page, editor);
        String shown = rows(page.get()).get(0);
        assertTrue(shown, shown.startsWith(clock(changed) + " " + amPm(changed) + " Swim"));
    }

    @Test
    public void deleteFromTheEditorOnlyWhenConfirmed() {
        storeArmed(7, today(90), "Gym");
        ActivityController<HostActivity> page = startPage();
        list(page.get()).getChildAt(0).performClick();
        ActivityController<ManageAlarmActivity> editor = openEditor(page);
        View delete = editor.get().findViewById(ScalarmIds.scalarm_manage_alarm_delete_button);

        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(editor.get().isFinishing());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.get().isFinishing());

        closeEditor(page, editor);
        // After closing, the list is empty, the empty text shows, the row is deleted and the
        // schedule is cancelled.
        assertEquals(0, rows(page.get()).size());
        assertEquals(View.VISIBLE, page.get().findViewById(ScalarmIds.emptyView).getVisibility());
        assertEquals(0, stored(database).size());
        assertNull(scheduled(7));
    }

    @Test
    public void switchAnAlarmOffAndOn() {
        storeArmed(7, today(90), "Gym");
        HostActivity page = startPage().get();
        SwitchCompat onOff = list(page).getChildAt(0).findViewById(ScalarmIds.scalarm_start_page_switch);

        // One click switches off both the schedule and the stored flag, and the row text and the
        // toast change to match.
        onOff.performClick();
        assertNull(scheduled(7));
        assertFalse(stored(database).get(0).getEnabled());
        assertTrue(rows(page).get(0), rows(page).get(0).endsWith("Gym Off"));
        assertEquals("Alarm switched off", ShadowToast.getTextOfLatestToast());

        onOff.performClick();
        assertNotNull(scheduled(7));
        assertTrue(stored(database).get(0).getEnabled());
        assertTrue(rows(page).get(0), rows(page).get(0).contains("Gym Time remaining: "));
        assertEquals("Alarm switched on", ShadowToast.getTextOfLatestToast());
    }

    /** The first view under the given one that matches, searched depth first. */
    private static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        // Because the instanceof test is in the loop condition, a view that is not a group ends
        // the loop before any cast.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ActionBarContextView selectionBar(View view) {
        // Only a visible bar counts, so a bar still attached after its mode has ended gives null.
        return (ActionBarContextView) find(view, v -> v instanceof ActionBarContextView && v.getVisibility() == View.VISIBLE);
    }

    private static String selectionTitle(HostActivity page) {
        // It idles first so the action mode's latest title is in place before it is read.
        idle();
        ActionBarContextView bar = selectionBar(page.getWindow().getDecorView());
        return bar == null ? null : bar.getTitle().toString();
    }

    private static View menuItem(View view, String title) {
        // Matching by text finds the menu entry labelled with the title, such as "Delete", inside
        // the bar.
        return find(view, v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void deleteSeveralAlarms() {
        storeArmed(1, today(60), "One");
        storeArmed(2, today(70), "Two");
        storeArmed(3, today(80), "Three");
        HostActivity page = startPage().get();
        RecyclerView list = list(page);

        // A long press starts selection at 1 and hides the floating menu, and after that a plain
        // click adds a row.
        list.getChildAt(0).performLongClick();
        assertEquals("1 selected", selectionTitle(page));
        assertEquals(View.GONE, page.findViewById(ScalarmIds.scalarm_multiple_actions).getVisibility());
        list.getChildAt(1).performClick();
        assertEquals("2 selected", selectionTitle(page));
        list.getChildAt(2).performClick();
        // The second click unselects row 2, so the count goes back to 2.
        list.getChildAt(2).performClick();
        assertEquals("2 selected", selectionTitle(page));

        menuItem(selectionBar(page.getWindow().getDecorView()), "Delete").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Rows list the last stored alarm first, so rows 0 and 1 were Three and Two, and only One
        // stays stored and scheduled.
        List<String> rows = rows(page);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("One"));
        assertEquals(1, stored(database).size());
        assertNull(scheduled(3));
        assertNull(scheduled(2));
        assertNotNull(scheduled(1));
        assertNull(selectionTitle(page));
        assertEquals(View.VISIBLE, page.findViewById(ScalarmIds.scalarm_multiple_actions).getVisibility());
    }

    @Test
    public void unselectingTheLastRowEndsSelection() {
        storeArmed(1, today(60), "One");
        HostActivity page = startPage().get();
        View row = list(page).getChildAt(0);

        row.performLongClick();
        // A second long press on the only selected row unselects it, which ends the mode and shows
        // the floating menu again.
        row.performLongClick();

        assertNull(selectionTitle(page));
        assertEquals(View.VISIBLE, page.findViewById(ScalarmIds.scalarm_multiple_actions).getVisibility());
    }

    @Test
    public void selectionSurvivesTurningTheDevice() {
        storeArmed(1, today(60), "One");
        storeArmed(2, today(70), "Two");
        ActivityController<HostActivity> page = startPage();
        // Row 1 is One because the last stored alarm comes first, so deleting the selection
        // restored after recreation leaves Two.
        list(page.get()).getChildAt(1).performLongClick();

        page.recreate();
        idle();

        assertEquals("1 selected", selectionTitle(page.get()));
        menuItem(selectionBar(page.get().getWindow().getDecorView()), "Delete").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, stored(database).size());
        assertEquals("Two", stored(database).get(0).getLabel());
    }

    @Test
    public void theSelectedCountSurvivesRowsBeingBoundAgain() {
        for (int id = 1; id <= 3; id++) {
            store(database, id, "Repeat Today", today(90), "Gym", true, false);
        }
        HostActivity page = startPage().get();
        RecyclerView list = list(page);
        List<Integer> counts = new ArrayList<>();
        ((AlarmListAdapter) list.getAdapter()).setListener(new AlarmActionListener() {
            public void onAlarmClicked(ManageAlarmData alarm, int position) {}
            public void onAlarmChecked(ManageAlarmData alarm, boolean isChecked, int position) {}
            public void onAlarmLongPressed(int position, int mode, int count, boolean isSelected, List<ManageAlarmData> alarms) {
                counts.add(count);
            }
        });

        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performLongClick();
        // After every row is bound again the selection must still hold. The third long press
        // therefore reports 3, and unselecting row 0 reports 2.
        list.getAdapter().notifyDataSetChanged();
        list(page).getChildAt(2).performLongClick();
        list.getChildAt(0).performLongClick();

        assertEquals(Arrays.asList(1, 2, 3, 2), counts);
    }
}
