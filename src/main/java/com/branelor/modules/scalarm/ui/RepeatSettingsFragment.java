/*
 * Fragment for choosing how an alarm repeats: every day, Monday to Friday, or a custom set of days
 * picked with seven day checkboxes. onCreateView binds and tints the views, loads a
 * RepeatCustomData and a default-mode flag from the arguments, registers the radio-group listener
 * and then selects the stored mode. Each radio change recolours the three labels and copies that
 * mode's day preset into the checkboxes. OK writes the radio and checkbox state back into the data
 * object, falling back to today when no box is checked, and reports it to the host activity
 * through the listener taken in onAttach. Cancel reports nulls, and both buttons then leave
 * through the activity's back handling.
 */
package com.branelor.modules.scalarm.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.branelor.BaseFragment;
import com.branelor.modules.scalarm.R;
import com.branelor.modules.scalarm.alarm.TintUtils;
import com.branelor.modules.scalarm.listener.RepeatCustomListener;
import com.branelor.modules.scalarm.model.RepeatCustomData;

import java.util.Calendar;

public class RepeatSettingsFragment extends BaseFragment {

    /**
     * Set only when the host activity implements RepeatCustomListener; both button handlers call
     * it.
     */
    private RepeatCustomListener settingsListener;
    private RepeatCustomData repeatData;
    private RadioGroup repeatGroup;
    private AppCompatRadioButton customButton, dailyButton, mondayToFridayButton;
    private AppCompatCheckBox mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox,
            fridayCheckBox, saturdayCheckBox, sundayCheckBox;
    private TextView customLabel, dailyLabel, mondayToFridayLabel;
    /**
     * Becomes true when saveSelections finds every box unchecked and substitutes today; nothing
     * here sets it back to false.
     */
    private Boolean noDaysSelected = false;
    /**
     * While true, choosing the custom mode on open leaves the boxes cleared instead of restoring
     * the stored days; it comes from the arguments and is overwritten on OK.
     */
    private Boolean defaultRepeatMode = true;
    /**
     * Kept from onAttach so the radio listener can resolve label colours.
     */
    private Context context;

    /**
     * Day 1 maps to the Monday box through day 7 to Sunday. It only ever checks boxes, so it
     * depends on the custom preset having cleared all seven first.
     */
    private void restoreCheckedDays() {
        if (repeatData.getRepeatOnDay1())
            mondayCheckBox.setChecked(true);
        if (repeatData.getRepeatOnDay2())
            tuesdayCheckBox.setChecked(true);
        if (repeatData.getRepeatOnDay3())
            wednesdayCheckBox.setChecked(true);
        if (repeatData.getRepeatOnDay4())
            thursdayCheckBox.setChecked(true);
        if (repeatData.getRepeatOnDay5())
            fridayCheckBox.setChecked(true);
        if (repeatData.getRepeatOnDay6())
            saturdayCheckBox.setChecked(true);
        if (repeatData.getRepeatOnDay7())
            sundayCheckBox.setChecked(true);
    }

    // Selects a single day in repeat data, based on the current day of week, when no day is checked
    private void selectToday() {
        // Leaves exactly one day set in repeatData, the one for today; for example on a Thursday
        // only day 4 ends true.
        Calendar calendar = Calendar.getInstance();
        // The switch value is today's DAY_OF_WEEK; in the repeat data day 1 is Monday and day 7 is Sunday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            // Monday, Tuesday and Sunday clear their own neighbours and then break to the shared
            // tail below, while Wednesday to Saturday clear all other days themselves and return.
            case Calendar.MONDAY:
                repeatData.setRepeatOnDay1(true);
                repeatData.setRepeatOnDay2(false);
                repeatData.setRepeatOnDay7(false);
                break;
            case Calendar.TUESDAY:
                repeatData.setRepeatOnDay2(true);
                repeatData.setRepeatOnDay1(false);
                repeatData.setRepeatOnDay7(false);
                break;
            case Calendar.WEDNESDAY:
                repeatData.setRepeatOnDay3(true);
                repeatData.setRepeatOnDay2(false);
                repeatData.setRepeatOnDay1(false);
                repeatData.setRepeatOnDay4(false);
                repeatData.setRepeatOnDay5(false);
                repeatData.setRepeatOnDay6(false);
                repeatData.setRepeatOnDay7(false);
                return;
            case Calendar.THURSDAY:
                repeatData.setRepeatOnDay4(true);
                repeatData.setRepeatOnDay3(false);
                repeatData.setRepeatOnDay5(false);
                repeatData.setRepeatOnDay6(false);
                repeatData.setRepeatOnDay2(false);
                repeatData.setRepeatOnDay1(false);
                repeatData.setRepeatOnDay7(false);
                return;
            case Calendar.FRIDAY:
                repeatData.setRepeatOnDay5(true);
                repeatData.setRepeatOnDay4(false);
                repeatData.setRepeatOnDay3(false);
                repeatData.setRepeatOnDay6(false);
                repeatData.setRepeatOnDay2(false);
                repeatData.setRepeatOnDay1(false);
                repeatData.setRepeatOnDay7(false);
                return;
            case Calendar.SATURDAY:
                repeatData.setRepeatOnDay6(true);
                repeatData.setRepeatOnDay5(false);
                repeatData.setRepeatOnDay4(false);
                repeatData.setRepeatOnDay3(false);
                repeatData.setRepeatOnDay2(false);
                repeatData.setRepeatOnDay1(false);
                repeatData.setRepeatOnDay7(false);
                return;
            case Calendar.SUNDAY:
                repeatData.setRepeatOnDay7(true);
                repeatData.setRepeatOnDay1(false);
                repeatData.setRepeatOnDay2(false);
                break;
            default:
                return;
        }
        // Shared tail for the cases that break: clears days 3 to 6, which those cases leave
        // untouched.
        repeatData.setRepeatOnDay3(false);
        repeatData.setRepeatOnDay4(false);
        repeatData.setRepeatOnDay5(false);
        repeatData.setRepeatOnDay6(false);
    }

    /**
     * Must run before tinting, listener setup or any preset, because every other method reads
     * these fields.
     */
    public void bindViews(View view) {
        repeatGroup = view.findViewById(R.id.scalarm_fragment_repeat_settings_radio_group);
        dailyButton = view.findViewById(R.id.scalarm_rb_repeat_daily);
        mondayToFridayButton = view.findViewById(R.id.scalarm_rb_repeat_monday_to_friday);
        customButton = view.findViewById(R.id.scalarm_rb_repeat_once_custom);
        mondayCheckBox = view.findViewById(R.id.scalarm_chb_monday);
        tuesdayCheckBox = view.findViewById(R.id.scalarm_chb_tuesday);
        wednesdayCheckBox = view.findViewById(R.id.scalarm_chb_wednesday);
        thursdayCheckBox = view.findViewById(R.id.scalarm_chb_thursday);
        fridayCheckBox = view.findViewById(R.id.scalarm_chb_friday);
        saturdayCheckBox = view.findViewById(R.id.scalarm_chb_saturday);
        sundayCheckBox = view.findViewById(R.id.scalarm_chb_sunday);
        customLabel = view.findViewById(R.id.scalarm_tv_repeat_once_custom);
        dailyLabel = view.findViewById(R.id.scalarm_tv_repeat_daily);
        mondayToFridayLabel = view.findViewById(R.id.scalarm_tv_repeat_mon_to_fri);
    }

    /**
     * Matches the exact name strings that saveSelections writes, so the two must stay in step. An
     * unrecognised name falls back to the custom button without restoring any days.
     */
    void selectRepeatMode() {
        switch (repeatData.getName()) {
            // Checking the button fires the group listener, which applies preset 4 and clears
            // every box; only after that can restoreCheckedDays re-check the saved days.
            case "Repeat Custom":
                customButton.setChecked(true);
                if(!defaultRepeatMode) {
                    restoreCheckedDays();
                }
                break;
            case "Repeat Daily":
                dailyButton.setChecked(true);
                break;
            case "Monday to Friday":
                mondayToFridayButton.setChecked(true);
                break;
            default:
                customButton.setChecked(true);
        }
    }

    /**
     * Positions 1 and 4 clear all seven boxes, 2 checks all seven, and 3 checks Monday to Friday
     * and clears the weekend. Any other value changes nothing.
     */
    public void applyDayPreset(int position) {
        switch (position) {
            case 1:
            case 4: // custom
                mondayCheckBox.setChecked(false);
                tuesdayCheckBox.setChecked(false);
                wednesdayCheckBox.setChecked(false);
                thursdayCheckBox.setChecked(false);
                fridayCheckBox.setChecked(false);
                saturdayCheckBox.setChecked(false);
                sundayCheckBox.setChecked(false);
                break;
            case 2: // daily
                mondayCheckBox.setChecked(true);
                tuesdayCheckBox.setChecked(true);
                wednesdayCheckBox.setChecked(true);
                thursdayCheckBox.setChecked(true);
                fridayCheckBox.setChecked(true);
                saturdayCheckBox.setChecked(true);
                sundayCheckBox.setChecked(true);
                break;
            case 3: // monday to friday
                mondayCheckBox.setChecked(true);
                tuesdayCheckBox.setChecked(true);
                wednesdayCheckBox.setChecked(true);
                thursdayCheckBox.setChecked(true);
                fridayCheckBox.setChecked(true);
                saturdayCheckBox.setChecked(false);
                sundayCheckBox.setChecked(false);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for colour lookups in the radio listener, which runs only after the view exists.
        this.context = context;
        if (getActivity() instanceof RepeatCustomListener) {
            settingsListener = (RepeatCustomListener) getActivity();
        }
    }

    /**
     * The radio buttons share one group, so at most one of the three name branches applies.
     */
    public void saveSelections() {
        if (dailyButton.isChecked()) {
            repeatData.setName("Repeat Daily");
        }
        if (mondayToFridayButton.isChecked()) {
            repeatData.setName("Monday to Friday");
        }
        if (customButton.isChecked()) {
            repeatData.setName("Repeat Custom");
        }

        // When every box is unchecked, today's day replaces the empty set; for example, custom
        // mode with nothing ticked on a Friday saves only day 5. Otherwise all seven day flags are
        // copied from the boxes.
        if (!mondayCheckBox.isChecked() &&!tuesdayCheckBox.isChecked() && !wednesdayCheckBox.isChecked() && !thursdayCheckBox.isChecked() && !fridayCheckBox.isChecked() && !saturdayCheckBox.isChecked() && !sundayCheckBox.isChecked()) {
            selectToday();
            noDaysSelected = true;
        } else {
            repeatData.setRepeatOnDay1(mondayCheckBox.isChecked());
            repeatData.setRepeatOnDay2(tuesdayCheckBox.isChecked());
            repeatData.setRepeatOnDay3(wednesdayCheckBox.isChecked());
            repeatData.setRepeatOnDay4(thursdayCheckBox.isChecked());
            repeatData.setRepeatOnDay5(fridayCheckBox.isChecked());
            repeatData.setRepeatOnDay6(saturdayCheckBox.isChecked());
            repeatData.setRepeatOnDay7(sundayCheckBox.isChecked());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to the container here, because the fragment machinery adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.scalarm_fragment_repeat_settings, container, false);
        RelativeLayout defaultView = view.findViewById(R.id.scalarm_rl_default_view);
        defaultView.requestLayout();
        defaultView.requestFocus();

        bindViews(view);

        TintUtils.tintRadioButton(customButton);
        TintUtils.tintRadioButton(dailyButton);
        TintUtils.tintRadioButton(mondayToFridayButton);

        TintUtils.tintCheckBox(mondayCheckBox);
        TintUtils.tintCheckBox(tuesdayCheckBox);
        TintUtils.tintCheckBox(wednesdayCheckBox);
        TintUtils.tintCheckBox(thursdayCheckBox);
        TintUtils.tintCheckBox(fridayCheckBox);
        TintUtils.tintCheckBox(saturdayCheckBox);
        TintUtils.tintCheckBox(sundayCheckBox);

        repeatGroup.setFocusable(true);
        repeatGroup.setFocusableInTouchMode(true);

        // A fresh object is used only without arguments; with arguments it is replaced by the
        // parcelled data, and the default-mode flag is read from the same bundle.
        repeatData = new RepeatCustomData();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            repeatData = bundle.getParcelable("REPEAT_CUSTOM_DATA");
            defaultRepeatMode = bundle.getBoolean("DEFAULT_REPEAT_MODE");
        }

        // Shown for the daily and Monday-to-Friday modes and hidden for custom mode.
        final LinearLayout mask = view.findViewById(R.id.scalarm_ll_mask);
        // Registered before selectRepeatMode runs, so the initial selection also recolours the
        // labels and applies its preset.
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked mode's label turns white and the other two turn black; for example,
                // picking daily whitens only the daily label and checks all seven boxes through
                // preset 2.
                if (checkedId == R.id.scalarm_rb_repeat_daily) {
                    customLabel.setTextColor(context.getResources().getColor(R.color.scalarm_black));
                    dailyLabel.setTextColor(context.getResources().getColor(R.color.scalarm_white));
                    mondayToFridayLabel.setTextColor(context.getResources().getColor(R.color.scalarm_black));
                    mask.setVisibility(View.VISIBLE);
                    applyDayPreset(2);
                } else if (checkedId == R.id.scalarm_rb_repeat_monday_to_friday) {
                    customLabel.setTextColor(context.getResources().getColor(R.color.scalarm_black));
                    dailyLabel.setTextColor(context.getResources().getColor(R.color.scalarm_black));
                    mondayToFridayLabel.setTextColor(context.getResources().getColor(R.color.scalarm_white));
                    mask.setVisibility(View.VISIBLE);
                    applyDayPreset(3);
                } else if (checkedId == R.id.scalarm_rb_repeat_once_custom) {
                    customLabel.setTextColor(context.getResources().getColor(R.color.scalarm_white));
                    dailyLabel.setTextColor(context.getResources().getColor(R.color.scalarm_black));
                    mondayToFridayLabel.setTextColor(context.getResources().getColor(R.color.scalarm_black));
                    mask.setVisibility(View.GONE);
                    applyDayPreset(4);
                }
            }
        });

        // Must come after repeatData is loaded and the listener is set, because the button it
        // checks drives both the presets and the label colours.
        selectRepeatMode();

        Button okButton = view.findViewById(R.id.scalarm_btn_dialog_ok);
        // MULTIPLY blends the colour into the button's existing background drawable.
        okButton.getBackground().setColorFilter(getResources().getColor(R.color.scalarm_blue), PorterDuff.Mode.MULTIPLY);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving first sets noDaysSelected, so the flag reported below reflects the
                // checkboxes at the moment OK was pressed.
                saveSelections();
                // The default-mode flag becomes the same value as noDaysSelected, so the listener
                // receives that value twice.
                defaultRepeatMode = noDaysSelected;
                settingsListener.onRepeatCustomChanged(repeatData, noDaysSelected, defaultRepeatMode, true);
                // Guards against the fragment being detached before the click is handled.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        Button cancelButton = view.findViewById(R.id.scalarm_btn_dialog_cancel);
        cancelButton.getBackground().setColorFilter(getResources().getColor(R.color.scalarm_fragment_repeat_color_1), PorterDuff.Mode.MULTIPLY);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports no data and no flags; the last argument is the inverse of
                // noDaysSelected.
                settingsListener.onRepeatCustomChanged(null, null, null, !noDaysSelected);
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        return view;
    }
}
