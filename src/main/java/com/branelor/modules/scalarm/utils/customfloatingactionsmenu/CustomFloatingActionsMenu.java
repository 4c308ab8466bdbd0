package com.branelor.modules.scalarm.utils.customfloatingactionsmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * The list page's floating "+" menu; expanding shows its actions, collapse() hides them again.
 */
public class CustomFloatingActionsMenu extends FloatingActionsMenu {

    /**
     * Only the inflation constructor exists: the menu comes from layout XML, not from code.
     */
    public CustomFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
