package com.branelor.modules.scalarm.listener;

import com.branelor.modules.scalarm.model.RepeatCustomData;

public interface RepeatCustomListener {
    /**
     * Reports a changed custom repeat, or null on cancel, and whether the repeat was set by the
     * user.
     */
    void onRepeatCustomChanged(RepeatCustomData customData, Boolean noDaysSelected,
                               Boolean defaultRepeatMode, Boolean repeatBtnHasBeenSet);
}
