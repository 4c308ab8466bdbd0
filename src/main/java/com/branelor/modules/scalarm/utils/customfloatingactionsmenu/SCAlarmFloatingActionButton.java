package com.branelor.modules.scalarm.utils.customfloatingactionsmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * An action of the floating menu, such as adding an alarm; its title is the word shown beside it.
 */
public class SCAlarmFloatingActionButton extends FloatingActionButton {

    /**
     * Only the inflation constructor exists, so the button is created from layout XML.
     */
    public SCAlarmFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
