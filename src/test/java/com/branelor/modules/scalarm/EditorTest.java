/*
 * Drives the alarm editor, ManageAlarmActivity, by clicking its views under Robolectric. Each test
 * checks what the editor shows, what it saves to page 1's database and what it schedules. Repeat
 * choices go through the RepeatSettingsFragment dialog. Ringtones go through the system ringtone
 * picker after a storage permission check. Other tests recreate the activity to check that values
 * survive a configuration change, whether the editor was opened for a new alarm, from a page row,
 * or directly with request code 3.
 */
package com.branelor.modules.scalarm;

import static com.branelor.modules.scalarm.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.branelor.example.HostActivity;
import com.branelor.modules.scalarm.model.ManageAlarmData;
import com.branelor.modules.scalarm.ui.ManageAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * This is page 1's database, the one every test here stores into and that save() reads back.
     */
    private final String database = databaseName("1");

    /**
     * The method clicks the repeat row and idles so the fragment transaction commits. It then
     * returns the view of the fragment found by its tag, and the dialog's buttons are looked up
     * inside that view.
     */
    private static View openRepeatSettings(ManageAlarmActivity editor) {
        editor.findViewById(ScalarmIds.scalarm_ll_repeat_button).performClick();
        idle();
        return editor.getSupportFragmentManager().findFragmentByTag("RepeatSettingsFragment").getView();
    }

    /**
     * The ids are clicked in order with one idle at the end, so radio and checkbox choices are
     * made before the final OK or Cancel click.
     */
    private static void click(View view, int... ids) {
        for (int id : ids) {
            view.findViewById(id).performClick();
        }
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This returns row 0 after clicking OK, which works because every caller has exactly one alarm
     * in the database.
     */
    private ManageAlarmData save(ManageAlarmActivity editor) {
        editor.findViewById(ScalarmIds.scalarm_ok_button).performClick();
        return stored(database).get(0);
    }

    @Test
    public void repeatDailyOrMondayToFriday() {
        ManageAlarmActivity editor = newAlarm().get();

        // The Daily choice shows "Daily", and after OK the repeat fragment is no longer found.
        click(openRepeatSettings(editor), R.id.scalarm_rb_repeat_daily, R.id.scalarm_btn_dialog_ok);
        assertEquals("Daily", text(editor, ScalarmIds.scalarm_tv_setting_repeat));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("RepeatSettingsFragment"));
        click(openRepeatSettings(editor), R.id.scalarm_rb_repeat_monday_to_friday, R.id.scalarm_btn_dialog_ok);
        assertEquals("Monday to Friday", text(editor, ScalarmIds.scalarm_tv_setting_repeat));
        assertTrue(text(editor, ScalarmIds.scalarm_tv_time_remain).startsWith("Time remaining: "));

        ManageAlarmData alarm = save(editor);
        // Monday to Friday is stored as its repeat state and a comma-ended day list.
        assertEquals(Arrays.asList("Monday to Friday", "MON,TUE,WED,THU,FRI,"), Arrays.asList(alarm.getRepeatState(), alarm.getDays()));
        Intent ring = shadowOf(scheduled(alarm.getAlarmId()).operation).getSavedIntent();
        // The scheduled intent carries type flag 3 and a one-day interval: 24 * 60 * 60 * 1000 =
        // 86,400,000 ms.
        assertEquals(3, ring.getIntExtra("ALARM_TYPE_FLAG", -1));
        assertEquals(24 * 60 * 60 * 1000L, ring.getLongExtra("INTERVAL_TO_MILLIS", 0));
    }

    @Test
    public void repeatOnCustomDays() {
        ManageAlarmActivity editor = newAlarm().get();

        click(openRepeatSettings(editor), R.id.scalarm_rb_repeat_once_custom, R.id.scalarm_chb_monday,
                R.id.scalarm_chb_wednesday, R.id.scalarm_btn_dialog_ok);

        // Custom days are shown as short names joined by ", " and stored as "MON,WED,", and the
        // scheduled intent's type flag is 0.
        assertEquals("Mon, Wed", text(editor, ScalarmIds.scalarm_tv_setting_repeat));
        ManageAlarmData alarm = save(editor);
        assertEquals(Arrays.asList("Repeat Custom", "MON,WED,"), Arrays.asList(alarm.getRepeatState(), alarm.getDays()));
        assertEquals(0, shadowOf(scheduled(alarm.getAlarmId()).operation).getSavedIntent().getIntExtra("ALARM_TYPE_FLAG", -1));
    }

    @Test
    public void cancelChangesNothingAndOkWithNoDayPicksOne() {
        ManageAlarmActivity editor = newAlarm().get();

        // Cancel throws away the Daily choice, so the default Tomorrow stays shown.
        click(openRepeatSettings(editor), R.id.scalarm_rb_repeat_daily, R.id.scalarm_btn_dialog_cancel);
        assertEquals("Tomorrow", text(editor, ScalarmIds.scalarm_tv_setting_repeat));
        // Choosing custom repeat with no day checked and pressing OK also keeps Tomorrow, and the
        // saved days equal tomorrow's day.
        click(openRepeatSettings(editor), R.id.scalarm_rb_repeat_once_custom, R.id.scalarm_btn_dialog_ok);
        assertEquals("Tomorrow", text(editor, ScalarmIds.scalarm_tv_setting_repeat));

        ManageAlarmData alarm = save(editor);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(day(tomorrow), alarm.getDays());
    }

    @Test
    public void pickARingtoneWithStoragePermission() {
        // With read permission granted before the editor starts, a click on the ringtone row goes
        // straight to the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ManageAlarmActivity editor = newAlarm().get();
        // The ringtone row shows "1" before anything is picked.
        assertEquals("1", text(editor, ScalarmIds.scalarm_tv_setting_ringtone));

        editor.findViewById(ScalarmIds.scalarm_ll_ringtone_button).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // The picker's answer is fed back as RESULT_OK with the chosen URI. The row then shows its
        // name, and the saved alarm keeps the URI.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, alarmSound("Chimes")));

        assertEquals("Chimes", text(editor, ScalarmIds.scalarm_tv_setting_ringtone));
        assertTrue(save(editor).getRingtoneUri().toString().endsWith("/Chimes"));
    }

    @Test
    public void withoutPermissionItIsAskedForAndAGrantOpensThePicker() {
        ManageAlarmActivity editor = newAlarm().get();

        editor.findViewById(ScalarmIds.scalarm_ll_ringtone_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // Without permission, the click requests it with request code 5, and what starts is the
        // platform's permission activity, not the picker.
        assertEquals(5, request.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picker starts only after a grant is reported for request code 5.
        editor.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aNewAlarmKeepsItsValuesWhenTheDeviceTurns() {
        ActivityController<ManageAlarmActivity> controller = newAlarm();
        Calendar later = today(90);
        TimePicker picker = controller.get().findViewById(ScalarmIds.scalarm_time_picker);
        picker.setHour(later.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(later.get(Calendar.MINUTE));
        ((EditText) controller.get().findViewById(ScalarmIds.scalarm_et_label)).setText("Tea");
        ((SwitchCompat) controller.get().findViewById(ScalarmIds.scalarm_sw_vibrate_alarm_sounds)).setChecked(false);

        // recreate() destroys the activity and rebuilds it from its saved state, as turning the
        // device does.
        controller.recreate();

        ManageAlarmActivity editor = controller.get();
        // With a time still to come today, the repeat shows Today, and it survives recreation
        // together with the label and the vibrate switch.
        assertEquals("Today", text(editor, ScalarmIds.scalarm_tv_setting_repeat));
        assertEquals("Tea", text(editor, ScalarmIds.scalarm_et_label));
        ManageAlarmData alarm = save(editor);
        assertEquals(Arrays.asList("Tea", "Repeat Today", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), false),
                Arrays.asList(alarm.getLabel(), alarm.getRepeatState(), alarm.getHour(), alarm.getMinutes(), alarm.getVibrateAlarmSounds()));
    }

    @Test
    public void anEditedAlarmKeepsItsValuesWhenTheDeviceTurns() {
        store(database, 7, "Repeat Custom", "MON,FRI,", today(90), "Gym", true, false);
        // The editor is reached as a user reaches it, by clicking the page's first row.
        ActivityController<HostActivity> page = startPage();
        list(page.get()).getChildAt(0).performClick();
        ActivityController<ManageAlarmActivity> controller = openEditor(page);
        ((EditText) controller.get().findViewById(ScalarmIds.scalarm_et_label)).setText("Swim");

        controller.recreate();

        ManageAlarmActivity editor = controller.get();
        assertEquals("Mon, Fri", text(editor, ScalarmIds.scalarm_tv_setting_repeat));
        assertEquals("Swim", text(editor, ScalarmIds.scalarm_et_label));
        ManageAlarmData alarm = save(editor);
        // Id 7 is kept, along with the edited label and the custom days.
        assertEquals(Arrays.asList(7L, "Swim", "MON,FRI,"), Arrays.asList(alarm.getAlarmId(), alarm.getLabel(), alarm.getDays()));
    }

    @Test
    public void anAlarmOpenedInModeThreeKeepsItsValuesWhenTheDeviceTurns() {
        ManageAlarmData gym = store(database, 7, "Repeat Custom", "MON,FRI,", today(90), "Gym", true, false);
        // The editor is opened without the page, using REQUEST_CODE 3, the database name and the
        // stored alarm as extras.
        ActivityController<ManageAlarmActivity> controller = Robolectric.buildActivity(ManageAlarmActivity.class,
                new Intent(app(), ManageAlarmActivity.class).putExtra("REQUEST_CODE", 3)
                        .putExtra("DATA_BASE_NAME", database).putExtra("MANAGE_ALARM_DATA", gym)).setup();
        ((EditText) controller.get().findViewById(ScalarmIds.scalarm_et_label)).setText("Swim");

        controller.recreate();

        assertEquals("Swim", save(controller.get()).getLabel());
    }

    @Test
    public void theLabelFieldTurnsBlueWhenFocusedOrPressed() {
        // The label's background tint is blue when enabled and focused or pressed. It is another
        // colour when only enabled, and a third colour in the empty state, where the field is not
        // enabled.
        ColorStateList tint = newAlarm().get().findViewById(ScalarmIds.scalarm_et_label).getBackgroundTintList();
        int blue = app().getColor(ColorIds.scalarm_blue);

        assertEquals(blue, tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, 0));
        assertEquals(blue, tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        assertNotEquals(blue, tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        assertNotEquals(tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0), tint.getColorForState(new int[0], 0));
    }
}
