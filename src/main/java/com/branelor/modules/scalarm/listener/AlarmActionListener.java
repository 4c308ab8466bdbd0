/*
 * AlarmListAdapter calls these from a row tap, a switch toggle and a long press, passing the row's
 * current adapter position.
 */
package com.branelor.modules.scalarm.listener;

import com.branelor.modules.scalarm.model.ManageAlarmData;

import java.util.List;

/**
 * Callbacks for actions on the items of the alarm list.
 */
public interface AlarmActionListener {
    void onAlarmClicked(final ManageAlarmData alarmData, int clickedPosition);
    void onAlarmChecked(final ManageAlarmData alarmData, boolean isChecked, int checkedPosition);
    /**
     * mode is always 2 from AlarmListAdapter, and selectedItemsCount is the number of alarms whose
     * repeat flag is set.
     */
    void onAlarmLongPressed(int adapterPosition, int mode, int selectedItemsCount,
                            final boolean isItemSelected, List<ManageAlarmData> arrayList);
}
