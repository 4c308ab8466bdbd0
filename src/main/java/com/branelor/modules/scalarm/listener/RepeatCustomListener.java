package com.branelor.modules.scalarm.listener;

import com.branelor.modules.scalarm.model.RepeatCustomData;

public interface RepeatCustomListener {
    /**
     * Reports a changed custom repeat and which week scope applies.
     */
    void onRepeatCustomChanged(RepeatCustomData customData, Boolean isThisWeek,
                               Boolean isNextWeek, Boolean isWeekList);
}
