/*
 * Binds a list of ManageAlarmData to alarm rows in a RecyclerView and forwards row clicks, switch
 * toggles and long presses to an AlarmActionListener. onCreateViewHolder inflates the row and
 * stores the parent's context, which onBindViewHolder needs for the 24-hour check and for strings,
 * so binding depends on a holder having been created first. Each alarm's repeat flag also serves
 * as its long-press selection mark, and the static selectedCount totals those flags. The list is
 * held by reference and changed in place by the remove methods. setListener must be called before
 * any row is tapped, because the handlers call the listener without a null check.
 */
package com.branelor.modules.scalarm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branelor.modules.scalarm.ColorIds;
import com.branelor.modules.scalarm.ScalarmIds;
import com.branelor.modules.scalarm.ScalarmLayouts;
import com.branelor.modules.scalarm.ScalarmResources;
import com.branelor.modules.scalarm.alarm.AlarmUtils;
import com.branelor.modules.scalarm.alarm.TintUtils;
import com.branelor.modules.scalarm.listener.AlarmActionListener;
import com.branelor.modules.scalarm.model.ManageAlarmData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Create the basic adapter extending from RecyclerView.Adapter
// Note that we specify the custom ViewHolder which gives us access to our views
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.ViewHolder> {

    /**
     * Passed as the log tag to TintUtils.tintSwitch, which is called with verbose false, so
     * nothing is logged under it here.
     */
    private static final String TAG = AlarmListAdapter.class.getSimpleName();

    // Alarms shown in the list
    private List<ManageAlarmData> alarms;
    /**
     * Set through setListener; stays null until then, and a click, toggle or long press would then
     * throw a NullPointerException.
     */
    private AlarmActionListener listener;
    /**
     * Static, so the count is shared by every adapter instance; counted again from the list on
     * each bind.
     */
    private static int selectedCount = 0;

    /**
     * Taken from the RecyclerView in onCreateViewHolder, so it is null until the first holder is
     * created.
     */
    private Context context;

    public AlarmListAdapter() {
        alarms = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so removeItem and removeAlarms also change that list.
     */
    public AlarmListAdapter(List<ManageAlarmData> alarms) {
        this.alarms = alarms;
    }

    /**
     * A selected row gets the long-press color at any position. An unselected row gets the default
     * items color at an even position and transparent at an odd one, so positions 4 and 5
     * unselected show stripes of default color then transparent.
     */
    private static void applyRowColor(View view, boolean state, int position) {
        int selected  = view.getContext().getResources().getColor(ColorIds.scalarm_long_press_item_color);
        int unselected  = view.getContext().getResources().getColor(ColorIds.scalarm_default_items_color);
        if (position % 2 == 0 && !state) {
            view.setBackgroundColor(unselected);
        }else if (state) {
            view.setBackgroundColor(selected);
            view.setDrawingCacheBackgroundColor(selected);
        }else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1, as List.get
     * does.
     */
    public ManageAlarmData getItem(int index) {
        return alarms.get(index);
    }

    // ViewHolder class
    // Caches the views of an alarm row so they are not looked up on every bind
    static final class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView, amPmView, labelView, remainView;
        private SwitchCompat switchView;

        /**
         * Looks up the row's views and tints the switch once per holder, not on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            this.timeView = itemView.findViewById(ScalarmIds.scalarm_start_page_tv_time);
            this.amPmView = itemView.findViewById(ScalarmIds.scalarm_start_page_tv_am_pm);
            this.labelView = itemView.findViewById(ScalarmIds.scalarm_start_page_tv_label);
            this.remainView = itemView.findViewById(ScalarmIds.scalarm_start_page_tv_remain_time);
            this.switchView = itemView.findViewById(ScalarmIds.scalarm_start_page_switch);

            TintUtils.tintSwitch(this.switchView, false, TAG);
        }
    }

    @Override
    public void onBindViewHolder(AlarmListAdapter.ViewHolder viewHolder, final int position) {
        // Counts the selected rows again on every bind, so a long press after scrolling goes on
        // from the real number of selected rows.
        selectedCount = 0;
        // The repeat flag is the selection mark, so this is a full pass over the list on each
        // bind.
        for (ManageAlarmData listed : alarms) {
            if (listed.getRepeatFlag()) {
                selectedCount++;
            }
        }
        // Get the data model based on position
        final ManageAlarmData alarm = alarms.get(position);

        // Uses the holder's current adapter position rather than the bound position, so striping
        // follows the row's place after removals.
        applyRowColor(viewHolder.itemView, alarm.getRepeatFlag(), viewHolder.getAdapterPosition());
        Boolean is24HourFormat = DateFormat.is24HourFormat(context);
        String time = AlarmUtils.formatTime(is24HourFormat, alarm.getHour(), alarm.getMinutes(), false);
        // "24" marks 24-hour mode and is tested below to hide the AM/PM view.
        String amPm = is24HourFormat ? "24" : AlarmUtils.amPmOf(alarm);
        // Detach the listener of a previous binding so it is not fired by setChecked
        viewHolder.switchView.setOnCheckedChangeListener(null);
        viewHolder.switchView.setChecked(alarm.getEnabled()); //checking or unchecking alarm
        String remainText = "";
        // The switch was just set from getEnabled(), so an enabled alarm shows its remaining time
        // and a disabled one shows the "off" string.
        if (viewHolder.switchView.isChecked()){
            remainText = AlarmUtils.remainingTextForAlarm(alarm, context);
            viewHolder.remainView.setText(remainText);
        }else {
            remainText = context.getResources().getString(ScalarmResources.scalarm_off);
            viewHolder.remainView.setText(remainText);
        }

        if(amPm.equals("24")) {
            viewHolder.amPmView.setVisibility(View.GONE);
        } else {
            // A recycled row may have it hidden from an earlier 24-hour bind.
            viewHolder.amPmView.setVisibility(View.VISIBLE);
            viewHolder.amPmView.setText(amPm);
        }
        // Set item views based on your views and data model
        viewHolder.timeView.setText(time);
        viewHolder.labelView.setText(alarm.getLabel());
        // Toggles the alarm's selection. With 2 rows selected, a long press on an unselected row
        // sets its flag, raises the count to 3, recolors the row and reports 3 with mode 2, the
        // only mode this adapter sends.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                alarm.setRepeatFlag(!alarm.getRepeatFlag());
                if (alarm.getRepeatFlag()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                applyRowColor(view, alarm.getRepeatFlag(), viewHolder.getAdapterPosition());
                // Passes the whole list so the listener can collect the alarms whose flag is set.
                listener.onAlarmLongPressed(viewHolder.getAdapterPosition(), 2, selectedCount,
                        alarm.getRepeatFlag(), alarms);
                return true;
            }
        });

        // Reports the tapped alarm with the holder's current position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    listener.onAlarmClicked(alarm, viewHolder.getAdapterPosition());
            }
        });

        // Attached only after setChecked, so the bind itself does not trigger this handler.
        viewHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String remainText;
                // Turning the alarm off only shows the "off" text; the alarm's fields are left as
                // they are.
                if (!isChecked){
                    remainText = context.getResources().getString(ScalarmResources.scalarm_off);
                    viewHolder.remainView.setText(remainText);
                }else {
                    Calendar calendar = Calendar.getInstance();
                    // Only one-shot alarms in "Repeat Today" or "Repeat Tomorrow" get a new day
                    // and time here; other alarms keep their stored time.
                    if (alarm.getRepeatState().equals("Repeat Today") || alarm.getRepeatState().equals("Repeat Tomorrow")) {
                        // Today only if the alarm time is strictly later than now. At 14:30, an
                        // alarm at 14:31 stays today, while 14:30 or 13:00 moves to tomorrow.
                        if (alarm.getHour() >= calendar.get(Calendar.HOUR_OF_DAY) &&
                                !(alarm.getHour() == calendar.get(Calendar.HOUR_OF_DAY) && alarm.getMinutes() <= calendar.get(Calendar.MINUTE))) {
                            alarm.setRepeatState("Repeat Today");
                        } else {
                            alarm.setRepeatState("Repeat Tomorrow");
                            // Moves the calendar one day ahead, so the weekday stored below is
                            // tomorrow's.
                            calendar.add(Calendar.DAY_OF_WEEK, 1);
                        }
                        alarm.setDays(AlarmUtils.dayAbbreviation(calendar.get(Calendar.DAY_OF_WEEK)));
                        alarm.setFirstDay(calendar.get(Calendar.DAY_OF_WEEK));
                        Calendar c = Calendar.getInstance();
                        // Starts from today's date and builds the day of the month from today's
                        // day, today's weekday and the alarm's first day.
                        int day = AlarmUtils.addWeekdayOffset(c.get(Calendar.DAY_OF_MONTH),
                                c.get(Calendar.DAY_OF_WEEK), alarm.getFirstDay());
                        // If the day passed in is past the month's last day, the default lenient
                        // Calendar rolls it into the next month.
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day,
                                alarm.getHour(), alarm.getMinutes(), 0);
                        alarm.setTimeInMilliseconds(c.getTimeInMillis());
                    }
                    remainText = AlarmUtils.remainingTextForAlarm(alarm, context);
                    viewHolder.remainView.setText(remainText);
                }
                // Called in both the on and off cases, after the remaining-time text is updated.
                listener.onAlarmChecked(alarm, isChecked, viewHolder.getAdapterPosition());
            }
        });

    }
    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public AlarmListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the context that onBindViewHolder and the switch handler read.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(ScalarmLayouts.scalarm_alarm_list_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(itemView);
    }

    /**
     * Does not notify the RecyclerView; call refresh afterwards to redraw.
     */
    public void setAlarms(List<ManageAlarmData> alarms){
        this.alarms = alarms;
    }

    /**
     * Marks every row from the removed position onward as changed, so their stripes and stored
     * positions update. With 5 rows, removing row 1 rebinds rows 1 to 4. Always returns true.
     */
    public Boolean removeItem(int position) {
        alarms.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, alarms.size());
        return true;
    }

    /**
     * One alarm is removed with remove(Object), which drops only the first equal element; several
     * are removed with removeAll, which drops every equal element. Neither case notifies the
     * RecyclerView.
     */
    public void removeAlarms(List<ManageAlarmData> selectedAlarms) {
        if (selectedAlarms.size() == 1) {
            alarms.remove(selectedAlarms.get(0));
        } else {
            alarms.removeAll(selectedAlarms);
        }
    }

    /**
     * Clears only the selection mark, not the enabled state, and rebinds from this row onward.
     * Always returns true.
     */
    public Boolean disableItem(int position) {
        alarms.get(position).setRepeatFlag(false);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, alarms.size());
        return true;
    }

    /**
     * Rebinds every row, which also counts selectedCount again.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    public void setListener(AlarmActionListener listener){
        this.listener = listener;
    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        // Equals the size of the list currently held.
        return alarms.size();
    }
}
